/*
 * Runnable that, when run, calls detectFace on the recognizer reached through the owner listener's
 * activity.
 */
package com.valreza.mainlib;

class DeferredUpdateTask implements Runnable {
    final LayoutChangeListener owner;

    DeferredUpdateTask(LayoutChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.recognizer.detectFace();
    }
}
