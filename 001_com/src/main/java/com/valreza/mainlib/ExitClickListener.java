package com.valreza.mainlib;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity_2 activity;

    ExitClickListener(DWSmartBaseActivity_2 act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.terminateApp();
    }
}
