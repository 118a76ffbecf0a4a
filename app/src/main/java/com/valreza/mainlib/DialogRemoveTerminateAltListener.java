/*
 * Button handler that removes the dialog with the stored id and then terminates the app, both
 * through DWSmartBaseActivity.getInstance(); removal comes first, before shutdown starts.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class DialogRemoveTerminateAltListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    final int dialogId;

    DialogRemoveTerminateAltListener(DWSmartBaseActivity act, int id) {
        this.activity = act;
        this.dialogId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DWSmartBaseActivity.getInstance().removeDialog(dialogId);
        DWSmartBaseActivity.getInstance().terminateApp();
    }
}
