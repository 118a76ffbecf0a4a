/*
 * A dialog button click terminates the app through the static activity instance. The activity
 * passed to the constructor is ignored.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

// === Exit confirm clicked listener ===
class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    ExitConfirmClickListener(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface dialog, int which) {
        DWSmartBaseActivity.getInstance().terminateApp();
    }
}
