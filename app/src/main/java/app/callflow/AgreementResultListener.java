package app.callflow;

import com.pririra.network.LauncherNetworkInterface;
import com.pririra.network.SingleUrlConnection;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.PririRaLog;

/** Result of the consent (SVCAGREE) request. */
public class AgreementResultListener implements SingleUrlConnection.OnHttpConnectionListener {
    public final LauncherNetworkInterface networkInterface;

    public AgreementResultListener(LauncherNetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    @Override
    public void onConnectionResult(ResponseModelData dto, String data) {
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
        String result = LauncherNetworkInterface.processAgreementResult(networkInterface, dto, data);
        LauncherNetworkInterface.reportError(networkInterface, result);
    }

    @Override
    public void onConnectionFail(String result, int responseCode, String reason) {
        LauncherNetworkInterface.reportError(networkInterface, ResourceStrings.decode(""));
    }

    @Override
    public void onCanceled() {
        LauncherNetworkInterface.reportError(networkInterface, ResourceStrings.decode(""));
    }
}
