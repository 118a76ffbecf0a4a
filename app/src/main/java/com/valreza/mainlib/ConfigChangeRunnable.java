/*
 * LayoutChangeListener posts this when its flag is set; it notifies the screen manager with the
 * listener's old configuration, then sets wide mode on the main layout and refreshes it, skipping
 * each step whose target is null.
 */
package com.valreza.mainlib;

class ConfigChangeRunnable implements Runnable {
    final LayoutChangeListener owner;

    ConfigChangeRunnable(LayoutChangeListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        if (owner.activity.screenManager != null) {
            owner.activity.screenManager.onConfigurationChanged(
                    owner.activity, owner.oldConfig);
        }

        if (owner.activity.mainLayout != null) {
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so wide mode is on in
            // landscape and off otherwise.
            owner.activity.mainLayout.setWideMode(
                    owner.newConfig.orientation == 2);
            owner.activity.mainLayout.refreshLayout();
        }
    }
}
