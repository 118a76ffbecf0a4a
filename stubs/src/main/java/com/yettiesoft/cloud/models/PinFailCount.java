// Stand-in for the cloud certificate SDK's PIN failure count (com.yettiesoft.cloud.models).
package com.yettiesoft.cloud.models;

public class PinFailCount {
    public boolean isLock;
    private final int failed;

    public PinFailCount(int failed, boolean isLock) {
        this.failed = failed;
        this.isLock = isLock;
    }

    public int getFailed() {
        return failed;
    }
}
