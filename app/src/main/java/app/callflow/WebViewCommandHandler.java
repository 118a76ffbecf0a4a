/*
 * Turns message codes into calls on the static WVClient, on the looper of the thread that creates
 * the handler. Most codes first clear the comment-UI flag. Code 1003 sets the flag while hiding,
 * and code 1002 reads it to choose between bringing back the comment UI and showing the full view.
 * Codes 1004 and 1005 switch capture mode without touching the flag, and unknown codes are
 * ignored.
 */
package app.callflow;

import android.os.Handler;
import android.os.Message;

import com.pririra.service.visualars.webview.WVClient;
import com.pririra.service.visualars.webview.WVServiceData;
import com.pririra.util.PririRaLog;

public class WebViewCommandHandler extends Handler {

    private WebViewCommandHandler() {
    }

    /**
     * The tag is ignored; it only gives this public overload its own signature.
     */
    public WebViewCommandHandler(AccessTag tag) {
        this();
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast runs for every code, so msg.obj must be null or a WVServiceData even for codes
        // that never read it.
        WVServiceData data = (WVServiceData) msg.obj;
        switch (msg.what) {
            case 1:
                WVClient.setIsClickedFromCommentUI(false);
                WVClient.initView();
                return;
            case 2:
                WVClient.setIsClickedFromCommentUI(false);
                WVClient.enableView(data);
                return;
            case 3:
                WVClient.setIsClickedFromCommentUI(false);
                WVClient.disableView();
                return;
            case 4:
                WVClient.setIsClickedFromCommentUI(false);
                WVClient.showView(data);
                return;
            case 5:
            // Codes 5 and 1000 both take the same hide path.
            case 1000:
                WVClient.setIsClickedFromCommentUI(false);
                WVClient.hideView(data);
                return;
            case 6:
                WVClient.setIsClickedFromCommentUI(false);
                WVClient.hideAllWVView();
                return;
            case 1002:
                // When hidden from the comment UI, bring the comment UI back instead of the full view.
                if (WVClient.getIsClickedFromCommentUI() && WVClient.getWindowManager() != null && WVClient.getMainView() != null && WVClient.getLayoutParams() != null) {
                    // For example, 1003 followed by 1002 hides the view with the flag set, then
                    // shows the comment UI, applies the layout again and clears the flag.
                    WVClient.getMainView().showCommentUI();
                    WVClient.getWindowManager().updateViewLayout(WVClient.getMainView(), WVClient.getLayoutParams());
                    WVClient.setIsClickedFromCommentUI(false);
                    return;
                }
                // If the flag is unset or any window part is null, it falls through to a plain
                // showView.
                WVClient.setIsClickedFromCommentUI(false);
                WVClient.showView(data);
                return;
            case 1003:
                WVClient.setIsClickedFromCommentUI(true);
                WVClient.hideView(data);
                return;
            case 1004:
                WVClient.setCaptureMode(true);
                return;
            case 1005:
                WVClient.setCaptureMode(false);
                return;
            case 1006:
                PririRaLog.d(LayoutInfo.decode(""), LayoutInfo.decode(""));
                WVClient.adjustViewSize(data);
                return;
            case 1007:
                WVClient.adjustView(data);
                return;
        }
    }
}
