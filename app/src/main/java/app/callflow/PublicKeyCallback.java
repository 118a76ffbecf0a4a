/*
 * Handles the result of a public-key request. On success it encrypts the held key buffer with the
 * returned key through TapPayStandAloneActivity and posts one of three tasks to the activity's
 * handler: a result task, an error task when the result code does not match, or a failure task
 * when result or error is null. Every path, cancellation included, overwrites keyBuffer with
 * spaces, so the buffer can be used for only one callback.
 */
package app.callflow;

import com.pririra.network.SingleUrlConnection;
import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;
import com.pririra.util.PririRaLog;

import java.util.Arrays;

public class PublicKeyCallback implements SingleUrlConnection.onHttpConnectionPublicKeyListener {
    public final TapPayStandAloneActivity activity;
    public final byte[] keyBuffer;
    public final String keyParam;
    public final String labelParam;

    public PublicKeyCallback(TapPayStandAloneActivity activity, byte[] keyBuffer, String keyParam, String labelParam) {
        this.activity = activity;
        this.keyBuffer = keyBuffer;
        this.keyParam = keyParam;
        this.labelParam = labelParam;
    }

    @Override
    public void onConnectionPublicKeyResult(ResponseModelPublicKeyData result, String error) {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + error);
        // Both result and error must be non-null to reach the result-code check; if either is
        // null, the failure task is posted.
        if (result != null && error != null) {
            if (ResourceStrings.get("").equals(result.getResultCode())) {
                // Encryption has to happen before the fill below, because it reads the original
                // contents of keyBuffer.
                String value = TapPayStandAloneActivity.callEncryptWithPublicKey(activity, keyBuffer, result.getKey());
                // Wipe the sensitive buffer once it has been used
                Arrays.fill(keyBuffer, (byte) ' ');
                // With no handler the outcome is dropped, but the buffer has already been wiped.
                if (TapPayStandAloneActivity.getHandler(activity) != null) {
                    TapPayStandAloneActivity.getHandler(activity).post(new PublicKeyResultTask(this, value, result));
                }
            } else {
                Arrays.fill(keyBuffer, (byte) ' ');
                if (TapPayStandAloneActivity.getHandler(activity) != null) {
                    TapPayStandAloneActivity.getHandler(activity).post(new PublicKeyErrorTask(this, result));
                }
            }
        } else {
            Arrays.fill(keyBuffer, (byte) ' ');
            if (TapPayStandAloneActivity.getHandler(activity) != null) {
                TapPayStandAloneActivity.getHandler(activity).post(new PublicKeyFailureTask(this));
            }
        }
    }

    @Override
    public void onCanceled() {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
        Arrays.fill(keyBuffer, (byte) ' ');
    }
}
