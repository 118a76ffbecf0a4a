package app.callflow;

import com.pririra.service.visualars.webview.WVClientManager;
import com.pririra.util.DeviceUtil;

/** Root check of the web viewer before its client starts (twin of TVDeviceCheckThread). */
public class HeaderPart extends Thread {
    public final WVClientManager manager;

    public HeaderPart(WVClientManager manager, AccessTag tag) {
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
