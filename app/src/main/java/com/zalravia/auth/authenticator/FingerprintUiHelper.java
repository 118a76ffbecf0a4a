/*
 * Bridges FingerprintManager callbacks to an icon, two status TextViews and a client Callback, and
 * copies each outcome into a shared DeviceFingerPrint (verify result, error status, in-progress
 * flag). startListening begins a scan with a fresh CancellationSignal; stopListening cancels it
 * and marks the cancel as self-made so the resulting error stays silent. Help and failed-match
 * messages show in warning colour and revert to the hint after a delay; success and real errors
 * reach the client after a delay.
 */
package com.zalravia.auth.authenticator;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.neootp.R;

public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * Interface to be implemented by a client.
     */
    public interface Callback {

        void onAuthenticated();

        void onError();
    }

    /**
     * Both values are milliseconds passed to View.postDelayed: 1600 for reverting warnings and for
     * the error callback, 1300 before reporting success.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView1;
    private final TextView mErrorTextView2;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;

    /**
     * Set by stopListening and cleared by startListening; when true, onAuthenticationError skips
     * the message and the client's onError.
     */
    private boolean mSelfCancelled;

    private DeviceFingerPrint mDeviceFingerPrint;

    FingerprintUiHelper(DeviceFingerPrint deviceFingerPrint, FingerprintManager fingerprintManager,
                        ImageView icon, TextView errorTextView1, TextView errorTextView2, Callback callback) {
        mDeviceFingerPrint = deviceFingerPrint;
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView1 = errorTextView1;
        mErrorTextView2 = errorTextView2;
        mCallback = callback;
    }

    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // A new signal per scan, since a cancelled CancellationSignal stays cancelled; resetting
        // the flag lets errors from this scan be shown.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
        mIcon.setImageResource(R.drawable.fingerprint_img);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
        mDeviceFingerPrint.setDoingProcess(false);
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        // Only lockout and the two cancel codes set an error status; any other code leaves the
        // previous status in place.
        if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT)
            mDeviceFingerPrint.setErrorStatus(com.zalravia.auth.Error.DEVICE_FINGERPRINT_LOCKED_FAILED);

        if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED || errMsgId == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED)
            mDeviceFingerPrint.setErrorStatus(com.zalravia.auth.Error.DEVICE_FINGERPRINT_PROCESS_FINGPRINT_CANCEL);

        // A cancel triggered by stopListening skips the message and client callback, but the
        // verify and in-progress flags below are still reset.
        if (!mSelfCancelled) {
            showError(errString);
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
        mDeviceFingerPrint.setVerify(false);
        mDeviceFingerPrint.setDoingProcess(false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError(mIcon.getResources().getString(
                R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Removes a pending hint reset from an earlier warning, which would otherwise overwrite
        // the success text within 1600 ms.
        mErrorTextView1.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView2.removeCallbacks(mResetErrorTextRunnable);

        mErrorTextView1.setTextColor(mErrorTextView1.getResources().getColor(R.color.success_color, null));
        mErrorTextView2.setTextColor(mErrorTextView1.getResources().getColor(R.color.success_color, null));

        mErrorTextView1.setText(mErrorTextView1.getResources().getString(R.string.fingerprint_success));
        mErrorTextView2.setText("");

        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);

        mDeviceFingerPrint.setVerify(true);
        mDeviceFingerPrint.setDoingProcess(false);
    }

    /**
     * Splits the text into two lines, first on newlines, else on periods; the first piece goes on
     * top and the rest, joined without separators, below. Example: "Not recognized. Try again"
     * gives "Not recognized" and " Try again"; "Try again." yields one piece because split drops
     * trailing empty strings, so the whole text, period included, stays on top and the bottom is
     * empty.
     */
    private void showError(CharSequence error) {
        String sError = error.toString();
        String[] splitMsg = sError.split("\\n");
        if(splitMsg.length < 2) {
            splitMsg = sError.split("\\.");
        }

        String msg1 = "";
        String msg2 = "";

        if(splitMsg.length >= 2) {
            msg1 = splitMsg[0];
            for(int i = 1; i < splitMsg.length; i++) {
                msg2 = msg2 + splitMsg[i];
            }
        }
        else {
            msg1 = sError;
        }

        mErrorTextView1.setText(msg1);
        mErrorTextView2.setText(msg2);

        mErrorTextView1.setTextColor(mErrorTextView1.getResources().getColor(R.color.warning_color, null));
        mErrorTextView2.setTextColor(mErrorTextView1.getResources().getColor(R.color.warning_color, null));

        // Restarts the 1600 ms countdown so each new warning gets its full display time before the
        // hint returns.
        mErrorTextView1.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView1.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Held as one field so removeCallbacks can cancel the exact instance posted earlier; running
     * it restores the hint text, colour and centring.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mErrorTextView1.setTextColor(
                    mErrorTextView1.getResources().getColor(R.color.hint_color, null));
            mErrorTextView2.setTextColor(
                    mErrorTextView1.getResources().getColor(R.color.hint_color, null));

            mErrorTextView1.setText(
                    mErrorTextView1.getResources().getString(R.string.fingerprint_hint));
            mErrorTextView2.setText("");

            mErrorTextView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mErrorTextView2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    };
}
