package com.valreza.mainlib;

import android.content.DialogInterface;

class ResetCounterClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity_2 activity;
    ResetCounterClickListener(DWSmartBaseActivity_2 activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface i, int w) { if (i != null) i.dismiss(); activity.retryCount = 0; }
}
