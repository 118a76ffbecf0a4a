/*
 * View click handler that dismisses its MessageDialog and then sends message 1005 with the stored
 * text through the activity's screen manager, which must be non-null when clicked.
 */
package com.valreza.mainlib;

import android.view.View;

import com.valreza.corelib.view.dialog.MessageDialog;

class MessageDialogClickListener implements View.OnClickListener {
    final DWSmartBaseActivity activity;
    final MessageDialog dialog;
    final String message;

    MessageDialogClickListener(DWSmartBaseActivity act, MessageDialog dlg, String msg) {
        this.activity = act;
        this.dialog = dlg;
        this.message = msg;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.screenManager.sendMessage(1005, message);
    }
}
