package com.valreza.mainlib;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnCancelListener {
    final DWSmartBaseActivity_2 activity;

    DialogDismissListener(DWSmartBaseActivity_2 act) {
        this.activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
