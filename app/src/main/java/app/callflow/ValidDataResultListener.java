package app.callflow;

import com.pririra.network.LauncherNetworkInterface;
import com.pririra.network.SingleUrlConnection;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.PririRaLog;

/** Result of the VALID (resume) request. */
public class ValidDataResultListener implements SingleUrlConnection.OnHttpConnectionListener {
    public final LauncherNetworkInterface networkInterface;

    public ValidDataResultListener(LauncherNetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    @Override
    public void onConnectionResult(ResponseModelData dto, String data) {
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
        LauncherNetworkInterface.processResumeResult(networkInterface, dto, data);
    }

    @Override
    public void onConnectionFail(String result, int responseCode, String reason) {
        FeedbackUtil.sendFeedback(LauncherNetworkInterface.getContext(networkInterface), ResourceStrings.decode(""),
                result, LauncherNetworkInterface.getPayloadData(networkInterface));
    }

    @Override
    public void onCanceled() {
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
    }
}
