package app.callflow;

import com.pririra.service.visualars.webview.WVClientManager;
import com.pririra.util.DeviceUtil;

/** Root check of the web viewer before its client starts (twin of TVDeviceCheckThread). */
public class WVDeviceCheckThread extends Thread {
    public final WVClientManager manager;

    public WVDeviceCheckThread(WVClientManager manager, AccessTag tag) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (DeviceUtil.checkUnSupportDevice()) {
            WVClientManager.setStarted(manager, true);
        }
        WVClientManager.getHandler(manager).sendEmptyMessage(1000);
    }
}
