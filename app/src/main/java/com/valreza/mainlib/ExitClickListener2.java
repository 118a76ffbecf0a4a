/*
 * A dialog button click terminates the app through the stored activity, whatever button was
 * pressed.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

// === Exit clicked listener 2 ===
class ExitClickListener2 implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    ExitClickListener2(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.terminateApp();
    }
}
