/*
 * Runnable that, when run, calls updateArrows on the QuickMenuBar it was built with.
 */
package com.valreza.mainlib.rootlayout;

class ItemRefreshRunnable implements Runnable {
    final QuickMenuBar controller;

    ItemRefreshRunnable(QuickMenuBar view) {
        this.controller = view;
    }

    @Override
    public void run() {
        this.controller.updateArrows();
    }
}
