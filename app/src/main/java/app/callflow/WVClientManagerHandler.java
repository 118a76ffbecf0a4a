package app.callflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pririra.service.visualars.webview.WVClientManager;
import com.pririra.util.FeedbackUtil;

/**
 * Handler of WVClientManager: after the root check (1000) creates the client, unless the device is rooted;
 * shows the client's alert messages (2000).
 */
public class WVClientManagerHandler extends Handler {
    public final WVClientManager manager;

    public WVClientManagerHandler(WVClientManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (WVClientManager.isStarted(manager)) {
                    WVClientManager.setStarted(manager, false);
                    FeedbackUtil.sendFeedback(WVClientManager.getContext(manager), ResourceStrings.decode(""), null,
                            WVClientManager.getPayloadData(manager));
                    WVClientManager.stopService(manager);
                    return;
                }
                if (!WVClientManager.prepareClient(manager)) {
                    WVClientManager.stopService(manager);
                }
                break;
            case 2000:
                if (msg.obj != null) {
                    Toast.makeText(WVClientManager.getContext(manager), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
