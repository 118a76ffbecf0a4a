/*
 * Sends each click to the owning KeySecManager and asks it to hide the TransKey control view,
 * passing false.
 */
package com.valreza.corelib.security;

import android.view.View;

class TransKeyClickListener implements View.OnClickListener {
    final KeySecManager keySecManager;

    TransKeyClickListener(KeySecManager keySecManager) {
        this.keySecManager = keySecManager;
    }

    @Override
    public void onClick(View arg0) {
        this.keySecManager.hideTransKeyCtlView(false);
    }
}
