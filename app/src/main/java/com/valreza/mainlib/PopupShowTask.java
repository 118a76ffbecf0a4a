/*
 * When run, shows the popup against the window of v, passing 0 for all three position arguments.
 */
package com.valreza.mainlib;

import android.view.View;

class PopupShowTask implements Runnable {
    final KeyboardHeightProvider popup;
    final View                   v;
    PopupShowTask(KeyboardHeightProvider popup_, View v_) {
        this.popup = popup_;
        this.v = v_;
    }
    @Override public void run() { popup.showAtLocation(v, 0, 0, 0); }
}
