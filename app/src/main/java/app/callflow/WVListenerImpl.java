package app.callflow;

import android.os.Message;

import com.pririra.service.visualars.webview.WVClientManager;
import com.pririra.service.visualars.webview.WVListener;
import com.pririra.util.PririRaLog;

/** Web viewer client events for its manager (twin of TextViewEventListener). */
public class WVListenerImpl implements WVListener {
    public final WVClientManager manager;

    public WVListenerImpl(WVClientManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinishService() {
        PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
        WVClientManager.stopService(manager);
    }

    @Override
    public void onAlertMessage(String message) {
        Message msg = Message.obtain(WVClientManager.getHandler(manager), 2000, message);
        WVClientManager.getHandler(manager).sendMessage(msg);
    }
}
