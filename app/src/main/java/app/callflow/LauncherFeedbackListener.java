/*
 * Receives the three outcomes of a SingleUrlConnection request for launcher feedback and writes an
 * info log for each. The stored handler is kept but never read here.
 */
package app.callflow;

import com.pririra.network.LauncherFeedbackHandler;
import com.pririra.network.SingleUrlConnection;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.PririRaLog;

public class LauncherFeedbackListener implements SingleUrlConnection.OnHttpConnectionListener {
    public final LauncherFeedbackHandler handler;

    public LauncherFeedbackListener(LauncherFeedbackHandler handler) {
        this.handler = handler;
    }

    public void onCanceled() {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
    }

    /**
     * The response model and body are not inspected, so success, failure and cancel differ only in
     * the text that is logged.
     */
    public void onConnectionResult(ResponseModelData data, String response) {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
    }

    public void onConnectionFail(String error, int code, String message) {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get(""));
    }
}
