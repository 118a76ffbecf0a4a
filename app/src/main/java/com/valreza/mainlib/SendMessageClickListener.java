/*
 * A dialog click dismisses the dialog and then sends a message through the main view with decoded
 * arguments and an empty third argument.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

import com.ixlevia.main.SecurePrefs;
import com.ixlevia.main.XorTextDecoder;

class SendMessageClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    SendMessageClickListener(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface i, int w) {
        if (i != null) i.dismiss();
        // Returns quietly when there is no activity instance or no main view. The dialog has
        // already been dismissed by then.
        if (DWSmartBaseActivity.getInstance() == null
          || DWSmartBaseActivity.getInstance().getMainView() == null) return;
        DWSmartBaseActivity.getInstance().getMainView().sendMessage(XorTextDecoder.decode(""), SecurePrefs.decode((Object) ""), "");
    }
}
