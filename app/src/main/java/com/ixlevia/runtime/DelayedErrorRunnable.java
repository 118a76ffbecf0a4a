/*
 * Posted after an authentication error and run later to pass a mapped result code to the helper's
 * callback.
 */
package com.ixlevia.runtime;

public class DelayedErrorRunnable implements Runnable {
    public final FingerprintAuthHelper host;
    public final int errorCode;


    public DelayedErrorRunnable(FingerprintAuthHelper fingerprintAuthHelper, int i) {
        this.host = fingerprintAuthHelper;
        this.errorCode = i;
    }

    @Override
    public void run() {
        int i = this.errorCode;
        int i2 = 328199;
        // 7 and 9 are the platform's lockout and permanent-lockout fingerprint errors; these map
        // to 328207, and every other code maps to 328199.
        if (i == 9 || i == 7) {
            i2 = 328207;
        }
        this.host.callback.onErrorCode(i2);
    }

}
