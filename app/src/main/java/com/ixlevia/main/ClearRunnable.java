package com.ixlevia.main;

public class ClearRunnable implements Runnable {

    public final PopupDismissTask owner;

    public ClearRunnable(PopupDismissTask aTask) {
        owner = aTask;
    }

    @Override
    public void run() {
        owner.popup.dismiss();
    }
}
