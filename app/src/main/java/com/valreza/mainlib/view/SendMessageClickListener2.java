/*
 * Dialog button listener that closes the dialog, when one is given, and then sends message 5 to
 * the main activity.
 */
package com.valreza.mainlib.view;

import android.content.DialogInterface;

import com.valreza.corelib.util.Util;

class SendMessageClickListener2 implements DialogInterface.OnClickListener
{
    final MainView mainView;

    SendMessageClickListener2(MainView mainview)
    {
        mainView = mainview;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // A null dialog is tolerated; the message is still sent.
        if(dialoginterface != null)
            dialoginterface.dismiss();
        Util.getMainActivity().sendMessage(5, 0, 0);
    }
}
