// Stand-in for the cloud certificate SDK's wrong-PIN error (com.yettiesoft.cloud).
package com.yettiesoft.cloud;

import com.yettiesoft.cloud.models.PinFailCount;

public class IncorrectPasscodeException extends Exception {
    private final PinFailCount[] counts;

    public IncorrectPasscodeException(PinFailCount[] counts) {
        super("incorrect PIN");
        this.counts = counts;
    }

    public PinFailCount[] getPinFailCounts() {
        return counts;
    }
}
