/*
 * Cancel listener that dismisses the dialog it was cancelled from, with no other effect.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnCancelListener {
    final DWSmartBaseActivity activity;

    DialogDismissListener(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
