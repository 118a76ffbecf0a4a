/*
 * Receives outcomes from FingerprintAuthHelper; FingerprintDialogFragment implements it.
 */
package com.ixlevia.runtime;

public interface FingerprintResultCallback {
    void onCancelled();
    void onErrorCode(int code);
}
