/*
 * Wraps a grid so that its requestLayout call can be run later as a Runnable.
 */
package com.valreza.corelib.lcgrid;

class GridLayoutRequest implements Runnable {
    final LCGrid grid;
    GridLayoutRequest(LCGrid g) {
        grid = g;
    }

    @Override
    public void run() {
        grid.requestLayout();
    }
}
