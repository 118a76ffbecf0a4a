/*
 * Passes text-view events to a client manager. Finishing or disabling the view both ask the
 * service to stop, and alert messages are posted to the manager's handler.
 */
package app.callflow;

import android.os.Handler;
import android.os.Message;

import com.pririra.service.visualars.textview.TVClientManager;
import com.pririra.service.visualars.textview.TVListener;
import com.pririra.util.PririRaLog;

public class TextViewEventListener implements TVListener {

    public final TVClientManager clientManager;

    public TextViewEventListener(TVClientManager clientManager) {
        this.clientManager = clientManager;
    }


    @Override
    public void onFinishService() {
        PririRaLog.i(LayoutInfo.decode(""), LayoutInfo.decode(""));
        TVClientManager.requestStopService(clientManager);
    }


    @Override
    public void onDisableView() {
        PririRaLog.i(LayoutInfo.decode(""), LayoutInfo.decode(""));
        TVClientManager.requestStopService(clientManager);
    }


    @Override
    public void onAlertMessage(String message) {
        // The alert text is sent as obj under code 2000. sendMessage queues it, so it is handled
        // later on the handler's own thread.
        Message msg = new Message();
        msg.what = 2000;
        msg.obj = message;
        Handler handler = TVClientManager.getHandler(clientManager);
        handler.sendMessage(msg);
    }
}
