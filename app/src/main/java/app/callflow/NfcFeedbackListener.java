/*
 * Receives the three outcomes of a SingleUrlConnection request for NFC feedback and writes an info
 * log for each. The stored handler is kept but never read here.
 */
package app.callflow;

import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.network.SingleUrlConnection;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.PririRaLog;

public class NfcFeedbackListener implements SingleUrlConnection.OnHttpConnectionListener {
    public final LauncherNfcFeedbackHandler handler;

    public NfcFeedbackListener(LauncherNfcFeedbackHandler handler) {
        this.handler = handler;
    }

    /**
     * Neither the data nor the response string is examined, so a result ends the same way as a
     * failure or a cancel apart from the logged text.
     */
    public void onConnectionResult(ResponseModelData data, String response) {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
    }

    public void onConnectionFail(String error, int code, String message) {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
    }

    public void onCanceled() {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
    }
}
