package com.valreza.corelib.security;

import android.view.View;
import android.widget.EditText;

/** Moves the keypad into view again once it has been laid out. */
class KeySecPositionRunnable implements Runnable {
    final KeySecManager keySecManager;
    final EditText editView;
    final View titleView;

    KeySecPositionRunnable(KeySecManager keySecManager, EditText editView, View titleView) {
        this.keySecManager = keySecManager;
        this.editView = editView;
        this.titleView = titleView;
    }

    @Override
    public void run() {
        keySecManager.moveKeypadIntoView(editView, titleView);
    }
}
