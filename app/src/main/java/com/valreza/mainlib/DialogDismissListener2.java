/*
 * Dialog button listener that only dismisses the dialog; the click handler never reads the stored
 * activity reference.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;

    DialogDismissListener2(DWSmartBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
