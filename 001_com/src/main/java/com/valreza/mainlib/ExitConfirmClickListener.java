package com.valreza.mainlib;

import android.content.DialogInterface;

// === Exit confirm clicked listener ===
class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity_2 activity;
    ExitConfirmClickListener(DWSmartBaseActivity_2 activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface dialog, int which) {
        DWSmartBaseActivity_2.getInstance().terminateApp();
    }
}
