package app.callflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pririra.service.visualars.textview.TVClientManager;
import com.pririra.service.visualars.textview.TVPayloadParser;
import com.pririra.util.FeedbackUtil;

/**
 * Handler of TVClientManager: after the device check (1000) starts the client, unless the check found a
 * rooted device; shows the client's alert messages (2000).
 */
public class TVClientManagerHandler extends Handler {
    public final TVClientManager manager;

    public TVClientManagerHandler(TVClientManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (TVClientManager.isStarted(manager)) {
                    TVClientManager.setStarted(manager, false);
                    FeedbackUtil.sendFeedback(TVClientManager.getContext(manager), ResourceStrings.decode(""), null,
                            TVClientManager.getPayloadData(manager));
                    TVClientManager.requestStopService(manager);
                    return;
                }
                TVPayloadParser parser = TVClientManager.getPayloadParser(manager);
                if (!TVClientManager.requestStartClient(manager, parser)) {
                    TVClientManager.requestStopService(manager);
                }
                break;
            case 2000:
                if (msg.obj != null) {
                    Toast.makeText(TVClientManager.getContext(manager), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
