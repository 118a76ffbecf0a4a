package app.callflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.service.visualars.textview.TVClient;
import com.pririra.service.visualars.textview.TVServiceData;
import com.pririra.service.visualars.textview.TVTopLayout;

/**
 * Main-thread handler of the text viewer: socket events (1 text arrived, 2 disconnected) and messages of the
 * top bar (transparency changed, help pressed).
 */
public class TVHandler extends Handler {
    private boolean uiShown = true;

    public TVHandler(AccessTag tag) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                TVClient.setDisabled(false);
                TVClient.enableView((TVServiceData) msg.obj);
                break;
            case 2:
                TVClient.disableView();
                break;
            case TVTopLayout.MESSAGE_TOPLAYOUT_SEEKBAR_VALUE_CHANGED:
                if (msg.obj instanceof Float) {
                    TVClient.setTransparency((Float) msg.obj);
                }
                break;
            case TVTopLayout.MESSAGE_TOPLAYOUT_HELP_BUTTON_CLICKED:
                uiShown = !uiShown;
                if (TVClient.getTopLayout() != null) {
                    TVClient.getTopLayout().showUI(uiShown);
                }
                if (TVClient.getBottomLayout() != null) {
                    TVClient.getBottomLayout().showUI(uiShown);
                }
                break;
        }
    }
}
