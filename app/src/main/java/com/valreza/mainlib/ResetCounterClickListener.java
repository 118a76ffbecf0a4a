/*
 * A dialog click dismisses the dialog, if there is one, and resets the activity's retry count to
 * zero.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class ResetCounterClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    ResetCounterClickListener(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface i, int w) { if (i != null) i.dismiss(); activity.retryCount = 0; }
}
