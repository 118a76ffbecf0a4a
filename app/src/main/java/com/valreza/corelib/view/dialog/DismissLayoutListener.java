/*
 * Dismiss listener that removes a RoundedFrameLayout's global layout listener when its
 * MessageDialog closes, so button resizing stops after the dialog is gone.
 */
package com.valreza.corelib.view.dialog;

import android.content.DialogInterface;

class DismissLayoutListener implements DialogInterface.OnDismissListener {
    final RoundedFrameLayout owner;
    final MessageDialog dialog;

    DismissLayoutListener(RoundedFrameLayout layout, MessageDialog dialog) {
        super();
        owner = layout;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.detachLayoutListener();
    }

}
