package com.valreza.mainlib;

import android.content.DialogInterface;

class DialogRemoveTerminateAltListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity_2 activity;
    final int dialogId;

    DialogRemoveTerminateAltListener(DWSmartBaseActivity_2 act, int id) {
        this.activity = act;
        this.dialogId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DWSmartBaseActivity_2.getInstance().removeDialog(dialogId);
        DWSmartBaseActivity_2.getInstance().terminateApp();
    }
}
