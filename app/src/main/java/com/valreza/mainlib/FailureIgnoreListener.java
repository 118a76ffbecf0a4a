/*
 * A Play services task failure listener that discards the exception, so a failed task has no
 * effect here.
 */
package com.valreza.mainlib;

import com.google.android.gms.tasks.OnFailureListener;

// === Failure ignore listener ===
class FailureIgnoreListener implements OnFailureListener {
    final DWSmartBaseActivity activity;
    FailureIgnoreListener(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void onFailure(Exception e) {}
}
