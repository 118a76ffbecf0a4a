/*
 * Runnable that sets the given grid's scrollEnabled flag to true when it runs.
 */
package com.valreza.corelib.lcgrid;

class ScrollFlagSetter implements Runnable {
    final LCGrid grid;
    ScrollFlagSetter(LCGrid g) {
        grid = g;
    }

    @Override
    public void run() {
        grid.scrollEnabled = true;
    }
}
