package com.valreza.mainlib;

import android.content.DialogInterface;

class DialogRemoveTerminateListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity_2 activity;
    final int dialogId;

    DialogRemoveTerminateListener(DWSmartBaseActivity_2 act, int id) {
        this.activity = act;
        this.dialogId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DWSmartBaseActivity_2.getInstance().removeDialog(dialogId);
        DWSmartBaseActivity_2.getInstance().terminateApp();
    }
}
