// Stand-in for the cloud certificate SDK's phone proof step (com.yettiesoft.cloud). No phone
// proof service is reachable here: a transaction stays in progress until it is cancelled or its
// time (TIMEOUT_MS from the start) runs out; it never completes by itself.
package com.yettiesoft.cloud;

import java.util.Date;

public class PhoneNumberProofTransaction {
    private final PhoneNumberProofMethod method;
    private final String authCode;
    private final Runnable onFallback;

    public enum Status { InProgress, AuthCodeDoesNotMatch, AuthCodeInvalidated, Timeout, Complete, Cancelled }

    public static final long TIMEOUT_MS = 180_000L;

    private final Date timeout = new Date(System.currentTimeMillis() + TIMEOUT_MS);
    private Status status = Status.InProgress;
    private int authCodeMismatchCount;
    private boolean committed;

    public PhoneNumberProofTransaction(PhoneNumberProofMethod method, String authCode, Runnable onFallback) {
        this.method = method;
        this.authCode = authCode;
        this.onFallback = onFallback;
    }

    public PhoneNumberProofMethod getProofMethod() { return method; }

    public String getAuthCode() { return authCode; }

    public void fallback() {
        if (onFallback != null) {
            onFallback.run();
        }
    }

    public synchronized Status getStatus() {
        if ((status == Status.InProgress || status == Status.AuthCodeDoesNotMatch)
                && System.currentTimeMillis() >= timeout.getTime()) {
            status = Status.Timeout;
        }
        return status;
    }

    public Date getTimeout() { return timeout; }

    public synchronized int getAuthCodeMismatchCount() { return authCodeMismatchCount; }

    /** Waits again for the code after a mismatch. */
    public synchronized void resume() {
        if (status == Status.AuthCodeDoesNotMatch) {
            status = Status.InProgress;
        }
    }

    public synchronized void cancel() {
        if (status != Status.Complete) {
            status = Status.Cancelled;
        }
    }

    /** Accepts the proof; only a completed proof can be committed. */
    public synchronized boolean commit() {
        committed = status == Status.Complete;
        return committed;
    }
}
