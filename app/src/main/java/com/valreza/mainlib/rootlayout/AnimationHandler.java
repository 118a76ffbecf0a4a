/*
 * Plays the owning quick-menu item's icon animation forward or backward whenever any message
 * arrives. It holds the item through a weak reference, so a queued message does not keep the item
 * alive.
 */
package com.valreza.mainlib.rootlayout;

import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.util.Util;

import java.lang.ref.WeakReference;

final class AnimationHandler extends Handler {
    private final WeakReference<QuickMenuItem> ownerRef;

    AnimationHandler(QuickMenuItem owner) {
        this.ownerRef = new WeakReference<QuickMenuItem>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        QuickMenuItem owner = this.ownerRef.get();

        if (owner == null) {
            return;
        }

        if (Util.isEmptyString(owner.animationJson)) {
            return;
        }

        // Taking the absolute speed and then signing it makes the direction depend only on
        // pendingRefresh: true plays forward and false plays in reverse, whatever the last
        // direction was.
        float f = Math.abs(owner.iconView.getSpeed());
        owner.iconView.setSpeed(owner.pendingRefresh ? f : -f);
        owner.iconView.playAnimation();
    }
}
