/*
 * Handles a dialog button click by dismissing the dialog and nothing more. The stored activity is
 * kept but not used.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

// === Dismiss clicked listener ===
class DismissClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    DismissClickListener(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
