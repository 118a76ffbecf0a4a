/*
 * Runs launcher preparation steps on the looper it is given, chosen by message code. Code 1000
 * passes a push token and the stored launcher ID to handleToken. Code 2000 compares a new token
 * with the saved one and starts either an ACK or a registration exchange. Codes 3000 and 4000
 * start the launcher core. Each message first needs the preparation's context and sets up the
 * shared local data from it; other codes do nothing.
 */
package app.callflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.LauncherPririRaCore;
import com.pririra.launcher.LauncherPririRaPreparation;
import com.pririra.launcher.LauncherServiceType;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherTemporaryData;
import com.pririra.network.LauncherNetworkInterface;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

public class LauncherPreparationHandler extends Handler {
    public final LauncherPririRaPreparation preparation;

    public LauncherPreparationHandler(LauncherPririRaPreparation preparation, Looper looper) {
        super(looper);
        this.preparation = preparation;
    }


    @Override
    public void handleMessage(Message msg) {
        // Without a context nothing can be set up, so the message is dropped.
        if (LauncherPririRaPreparation.getContext(preparation) == null) {
            return;
        }
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(LauncherPririRaPreparation.getContext(preparation));
        switch (msg.what) {
            case 1000:
                // msg.obj must be a String or null here; a blank token drops the message.
                String token = (String) msg.obj;
                if (StringUtil.isBlank(token)) {
                    break;
                }
                PririRaLog.d(LayoutInfo.decode(""), LayoutInfo.decode(""));
                LauncherPririRaPreparation.handleToken(preparation, localData.getLauncherID(), token);
                break;
            case 2000:
                String newToken = (String) msg.obj;

                // Registration is marked as not done at the start; only the ACK branch below sets
                // it back to true.
                LauncherPririRa.getInstance().setLauncherRegistration(false);
                PririRaLog.clearDebugMessage();
                PririRaLog.setDebugMessage(LayoutInfo.decode("") + LauncherServiceType.REGISTRATION + LayoutInfo.decode(""));

                String savedToken = localData.getPNSToken();
                PririRaLog.i(LayoutInfo.decode(""), LayoutInfo.decode("") + savedToken + LayoutInfo.decode("") + newToken);

                LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
                temporaryData.init(LauncherPririRaPreparation.getContext(preparation));
                // The launcher ID comes from temporary data first, then from loadLauncherID. If
                // both are blank, no network exchange starts.
                String launcherID = temporaryData.getTempLauncherID();
                if (StringUtil.isBlank(launcherID)) {
                    launcherID = LauncherPririRaPreparation.loadLauncherID(preparation);
                    if (StringUtil.isBlank(launcherID)) {
                        break;
                    }
                }
                // The ID is written back, so temporary data holds it even when it came from
                // loadLauncherID.
                temporaryData.setTempLauncherID(launcherID);
                temporaryData.saveData();

                LauncherNetworkInterface networkInterface = LauncherNetworkInterface.getInstance();

                // An unchanged token only needs an ACK; otherwise register again.
                if (!StringUtil.isBlank(savedToken) && (StringUtil.isBlank(savedToken) || savedToken.equalsIgnoreCase(newToken))) {
                    // This branch runs only when the saved token is not blank and equals the new
                    // one ignoring case. Saved abc with new ABC lands here, but a blank saved
                    // token always goes to registration.
                    localData.setPNSToken(newToken);
                    localData.saveData();
                    networkInterface.init(LauncherPririRaPreparation.getContext(preparation), LauncherServiceType.ACK);
                    networkInterface.startNetworkInterface();
                    LauncherPririRa.getInstance().setLauncherRegistration(true);
                } else {
                    // This path does not save the new token; only the ACK branch stores it.
                    networkInterface.init(LauncherPririRaPreparation.getContext(preparation), LauncherServiceType.REGISTRATION);
                    networkInterface.startNetworkInterface();
                }
                break;
            case 3000:
            case 4000:
                new LauncherPririRaCore(LauncherPririRaPreparation.getContext(preparation)).start();
                break;
        }
    }
}
