/*
 * Keeps one process-wide flag that blocks rotation; the AtomicBoolean makes each set visible to
 * reads on any thread.
 */
package com.valreza.corelib.shared.data;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 전역 회전 차단 플래그.
 */
public final class OrientationBlockRegistry {

    private static final AtomicBoolean blocked = new AtomicBoolean(false);
    
    private OrientationBlockRegistry() {
    }

    public static void setBlock(boolean value) {
        blocked.set(value);
    }

    public static boolean isBlocked() {
        return blocked.get();
    }
}
