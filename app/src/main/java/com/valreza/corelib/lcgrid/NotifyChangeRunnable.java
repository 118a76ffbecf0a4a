/*
 * Tells the grid's adapter that its data changed, then posts a ScrollResetTask to the UI thread.
 * The grid's context must be an Activity, or the cast throws.
 */
package com.valreza.corelib.lcgrid;

import android.app.Activity;

class NotifyChangeRunnable implements Runnable {
    final LCGrid grid;

    NotifyChangeRunnable(LCGrid grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.gridAdapter.notifyDataSetChanged();

        ScrollResetTask r = new ScrollResetTask(this);
        ((Activity) grid.getContext()).runOnUiThread(r);
    }
}
