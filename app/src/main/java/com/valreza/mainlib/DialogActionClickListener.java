/*
 * Dialog button listener that ignores which button was pressed and passes every click to the
 * activity's onDialogActionClicked.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class DialogActionClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;

    DialogActionClickListener(DWSmartBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogActionClicked();
    }
}
