/*
 * A timer task that calls the grid's flushScrollMove each time it fires, on the Timer's own
 * thread.
 */
package com.valreza.corelib.lcgrid;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final LCGrid grid;

    RefreshTask(LCGrid grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.flushScrollMove();
    }
}
