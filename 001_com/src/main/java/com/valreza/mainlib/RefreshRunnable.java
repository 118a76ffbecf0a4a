package com.valreza.mainlib;

class RefreshRunnable implements Runnable {
    final DWSmartBaseActivity_2 activity;

    RefreshRunnable(DWSmartBaseActivity_2 act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.mainLayout.refreshScreen();
    }
}
