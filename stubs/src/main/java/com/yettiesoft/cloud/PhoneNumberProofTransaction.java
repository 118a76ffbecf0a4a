// Stand-in for the cloud certificate SDK's phone proof step (com.yettiesoft.cloud).
package com.yettiesoft.cloud;

public class PhoneNumberProofTransaction {
    private final PhoneNumberProofMethod method;
    private final String authCode;
    private final Runnable onFallback;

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
}
