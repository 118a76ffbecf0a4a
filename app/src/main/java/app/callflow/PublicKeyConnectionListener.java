/*
 * Handles the public-key HTTP result for the tap-to-pay activity by posting follow-up Runnables to
 * its web view. A missing response posts an NFC feedback task. A result code equal to the decoded
 * expected value encrypts keyBytes with the received key and posts a public-key task. Any other
 * code posts NfcResultFeedbackTask. Every path, cancel included, overwrites keyBytes with 0x20
 * once the key is no longer needed.
 */
package app.callflow;

import com.pririra.network.SingleUrlConnection;
import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

import java.util.Arrays;

// handles the response of the public key request
public class PublicKeyConnectionListener implements SingleUrlConnection.onHttpConnectionPublicKeyListener {

    public final TapPayActivity activity;
    /**
     * This is the caller's own array, stored by reference; every path overwrites it with spaces,
     * so the caller must not rely on its contents afterwards.
     */
    public final byte[] keyBytes;
    public final String sessionToken;
    public final String requestId;

    public PublicKeyConnectionListener(TapPayActivity activity, byte[] keyBytes, String sessionToken, String requestId) {
        this.activity = activity;
        this.keyBytes = keyBytes;
        this.sessionToken = sessionToken;
        this.requestId = requestId;
    }

    @Override
    public void onConnectionPublicKeyResult(ResponseModelPublicKeyData publicKeyData, String connectionResult) {

        // TapPayLoadUrlTask is posted first on every result, before any of the branching below.
        if (TapPayActivity.getWebView(activity) != null) {
            TapPayActivity.getWebView(activity).post(new TapPayLoadUrlTask(this));
        }

        PririRaLog.i(ResourceStrings.decode(""), new StringBuilder()
                .append(ResourceStrings.decode(""))
                .append(connectionResult)
                .toString());

        if (publicKeyData == null || connectionResult == null) {

            // A null response and a null connection result both count as failure; e.g. a response
            // that arrives without a connection string still takes this branch.
            Arrays.fill(keyBytes, (byte) 0x20);

            if (TapPayActivity.getWebView(activity) != null) {
                TapPayActivity.getWebView(activity).post(new NfcFeedbackTask(this));
            }
        } else {

            if (ResourceStrings.decode("").equals(publicKeyData.getResultCode())) {

                // Encryption has to happen before the wipe on the next line, because
                // encryptWithPublicKey reads keyBytes.
                String encryptedKey = TapPayActivity.encryptWithPublicKey(activity, keyBytes, publicKeyData.getKey());
                Arrays.fill(keyBytes, (byte) 0x20);

                if (TapPayActivity.getWebView(activity) != null) {
                    // Error mode is set true here and false on the failure-code path, while the
                    // null path leaves it untouched.
                    TapPayActivity.setErrorMode(activity, true);
                    TapPayActivity.getWebView(activity).post(new NfcPublicKeyTask(this, encryptedKey, publicKeyData));
                }
            } else {

                Arrays.fill(keyBytes, (byte) 0x20);

                if (TapPayActivity.getWebView(activity) != null) {

                    TapPayActivity.setErrorMode(activity, false);
                    TapPayActivity.getWebView(activity).post(new NfcResultFeedbackTask(this, publicKeyData));
                }
            }
        }
    }

    @Override
    public void onCanceled() {
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
        // A cancelled request still wipes the key.
        Arrays.fill(keyBytes, (byte) 0x20);
    }
}
