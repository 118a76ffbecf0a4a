package com.valreza.mainlib;

import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity_2 activity;

    ExitAppListener(DWSmartBaseActivity_2 act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitApplication(false);
        dialog.dismiss();
    }
}
