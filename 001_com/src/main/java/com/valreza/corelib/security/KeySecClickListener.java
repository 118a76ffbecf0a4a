package com.valreza.corelib.security;

import android.view.View;

class KeySecClickListener implements View.OnClickListener {
    final KeySecManager keySecManager;

    KeySecClickListener(KeySecManager keySecManager) {
        this.keySecManager = keySecManager;
    }

    @Override
    public void onClick(View arg0) {
        this.keySecManager.hideTransKeyCtlView(false);
    }
}
