package com.valreza.corelib.lcgrid;

/**
 * Clears the grid's notifying flag and locks vertical scrolling.
 */
class ScrollResetTask implements Runnable {
    final NotifyChangeRunnable owner;

    ScrollResetTask(NotifyChangeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Vertical scrolling stays locked until something calls setScrollEnabled(true).
        this.owner.grid.scrollEnabled = false;
        this.owner.grid.layoutManager.setScrollEnabled(false);
    }
}
