/*
 * Play services success listener that ignores the Void result and calls handleTaskSuccess on the
 * activity.
 */
package com.valreza.mainlib;

import com.google.android.gms.tasks.OnSuccessListener;

class TaskSuccessListener implements OnSuccessListener<Void> {
    final DWSmartBaseActivity activity;

    TaskSuccessListener(DWSmartBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void unused) {
        activity.handleTaskSuccess();
    }
}
