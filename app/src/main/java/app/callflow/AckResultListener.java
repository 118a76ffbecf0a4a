package app.callflow;

import com.pririra.network.LauncherNetworkInterface;
import com.pririra.network.MultiUrlConnection;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.PririRaLog;

/** Result of the ACK request (twin of LauncherMultiUrlListener). */
public class AckResultListener implements MultiUrlConnection.OnHttpConnectionListener {
    public final LauncherNetworkInterface networkInterface;

    public AckResultListener(LauncherNetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    @Override
    public void onConnectionResult(ResponseModelData dto, String data, Object extra) {
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
        String result = LauncherNetworkInterface.processAckResult(networkInterface, dto, data);
        LauncherNetworkInterface.reportError(networkInterface, result);
    }

    @Override
    public void onConnectionFail() {
        LauncherNetworkInterface.reportError(networkInterface, ResourceStrings.decode(""));
    }

    @Override
    public void onCanceled() {
        LauncherNetworkInterface.reportError(networkInterface, ResourceStrings.decode(""));
    }
}
