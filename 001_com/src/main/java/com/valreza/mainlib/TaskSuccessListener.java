package com.valreza.mainlib;

import com.google.android.gms.tasks.OnSuccessListener;

class TaskSuccessListener implements OnSuccessListener<Void> {
    final DWSmartBaseActivity_2 activity;

    TaskSuccessListener(DWSmartBaseActivity_2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void unused) {
        activity.handleTaskSuccess();
    }
}
