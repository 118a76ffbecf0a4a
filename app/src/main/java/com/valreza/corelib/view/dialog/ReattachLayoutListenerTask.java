/*
 * Runnable posted by RoundedFrameLayout's layout listener to register that listener again after it
 * removed itself for one pass.
 */
package com.valreza.corelib.view.dialog;

class ReattachLayoutListenerTask implements Runnable {
    final RoundedFrameLayout owner;

    ReattachLayoutListenerTask(RoundedFrameLayout layout) {
        owner = layout;
    }

    @Override
    public void run() {
        owner.getViewTreeObserver().addOnGlobalLayoutListener(owner.layoutListener);
    }

}
