/*
 * Fingerprint authentication callback that drives two status TextViews and an icon. authenticate
 * starts a scan with a fresh CancellationSignal. Help, failure and error messages are shown in the
 * warning colour and reset to the hint after 1600 ms. An error also forwards a mapped code to the
 * FingerprintResultCallback after the same delay, and success shows success text and then runs
 * TaskRunnable after 1300 ms. The cancelled flag mutes the error callback that cancelling itself
 * produces.
 */
package com.ixlevia.runtime;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.valreza.corelib.R;
import com.valreza.corelib.control.web.WebLoadStateController;
import com.valreza.corelib.net.TranRequest;

public class FingerprintAuthHelper extends FingerprintManagerCompat.AuthenticationCallback {
    private final static long SUCCESS_DELAY_MS = 1300;
    private final static long ERROR_DELAY_MS = 1600;
    private final ImageView fingerprintIcon;
    final TextView statusView1;
    final TextView statusView2;
    /**
     * Static, so each new helper replaces the context seen by every instance.
     */
    private static Context appContext;
    private CancellationSignal cancelSignal;
    private final FingerprintManagerCompat fingerprintManager;
    private boolean cancelled;
    final FingerprintResultCallback callback;
    /**
     * One shared instance, so removeCallbacks can drop a pending reset before a newer one is
     * posted.
     */
    private Runnable resetRunnable = new ResetHintRunnable(this);

    public FingerprintAuthHelper(Context context, ImageView fingerprintIcon, TextView statusView1, TextView statusView2,
                                 FingerprintResultCallback callback) {
        appContext = context;
        this.fingerprintIcon = fingerprintIcon;
        this.statusView1 = statusView1;
        this.statusView2 = statusView2;
        this.callback = callback;
        this.fingerprintManager = FingerprintManagerCompat.from(context);

    }

    public boolean isAvailable() {
        // Requires both sensor hardware and at least one enrolled fingerprint.
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void authenticate(FingerprintManagerCompat.CryptoObject cryptoObject) {
        // Returns silently, and no callback fires.
        if (!isAvailable()) {
            return;
        }
        // A new signal is needed on each call, because a cancelled signal cannot be reused.
        cancelSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager.authenticate(cryptoObject, 0 /* flags */, cancelSignal, this, null);
    }

    public void cancelAuthentication() {
        if (cancelSignal != null) {
            // Set before cancel() so the resulting cancel error is ignored in
            // onAuthenticationError.
            cancelled = true;
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }


    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (!cancelled) {
            showStatus(errString);
            // Posted on the icon view, so it runs on the UI thread after the same 1600 ms used for
            // the hint reset.
            fingerprintIcon.postDelayed(new DelayedErrorRunnable(this, errorCode), ERROR_DELAY_MS);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        showStatus(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showStatus(fingerprintIcon.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // Drops any pending hint reset so it cannot overwrite the success text.
        statusView1.removeCallbacks(resetRunnable);
        statusView2.removeCallbacks(resetRunnable);
        statusView1.setTextColor(statusView1.getResources().getColor(R.color.success_color));
        statusView2.setTextColor(statusView1.getResources().getColor(R.color.success_color));
        statusView1.setText(statusView1.getResources().getString(R.string.fingerprint_success));
        statusView2.setText("");
        // Delayed 1300 ms so the success message stays visible first.
        fingerprintIcon.postDelayed(new TaskRunnable(this), SUCCESS_DELAY_MS);
    }

    // Splits the status into a first line and the joined remainder, shown in warning colour.
    private void showStatus(CharSequence status) {
        // split takes a regular expression and drops trailing empty parts. A status with no
        // delimiter stays whole on the first line and leaves the second line empty.
        String firstLine = status.toString();
        String[] strArray = firstLine.split(WebLoadStateController.unscramble(""));
        if (strArray.length < 2) {
            // Tried only when the first delimiter yields fewer than two parts.
            strArray = firstLine.split(TranRequest.decodeString(""));
        }

        String remainder = "";
        // Parts after the first are joined with no separator: ["A","B","C"] gives "A" on line one
        // and "BC" on line two.
        if (strArray.length >= 2) {
            firstLine = strArray[0];
            int i = 1;
            while (i < strArray.length) {
                remainder = remainder + strArray[i];
                i++;
            }
        }
        statusView1.setText(firstLine);
        statusView2.setText(remainder);
        statusView1.setTextColor(statusView1.getResources().getColor(R.color.warning_color));
        statusView2.setTextColor(statusView1.getResources().getColor(R.color.warning_color));
        // Restarts the timer so the hint returns 1600 ms after the latest message, not the first.
        statusView1.removeCallbacks(resetRunnable);
        statusView1.postDelayed(resetRunnable, ERROR_DELAY_MS);
    }
}
