/*
 * Dialog button listener that stores a true configuration flag keyed by the prefix, asks the
 * Column navigator to launch with prefix, key and message, then dismisses the dialog.
 */
package com.valreza.mainlib.view;

import android.content.DialogInterface;

import com.valreza.corelib.util.ConfigUtil;
import com.ixlevia.main.KeyEventCodes;

class DontShowAgainListener implements android.content.DialogInterface.OnClickListener
{
    final Column navigator;
    final String key;
    final String message;
    final String prefix;

    DontShowAgainListener(Column screennavigator, String s, String s1, String s2)
    {
        navigator = screennavigator;
        prefix = s;
        key = s1;
        message = s2;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The flag is written before launchApp runs, so it is already set when the launch reads
        // configuration.
        ConfigUtil.setBoolean(KeyEventCodes.decodeString("") + prefix, true, false);
        navigator.launchApp(prefix, key, message);
        dialoginterface.dismiss();
    }
}
