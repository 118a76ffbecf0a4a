/*
 * Decides, for a MessageDialog, whether a released and uncancelled Back key is consumed, using the
 * dialog's backKeyEnabled flag read at that moment. Every other key event is passed on unhandled.
 */
package com.valreza.corelib.view.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final MessageDialog dialog;

    BackKeyListener(MessageDialog messageDialog) {
        super();
        dialog = messageDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP || keyEvent
                .isCanceled()) {
            return false;
        }
        // Returning true consumes the Back release, so it does not reach the dialog's own Back
        // handling.
        return dialog.backKeyEnabled;
    }

}
