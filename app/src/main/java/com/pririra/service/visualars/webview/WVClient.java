package com.pririra.service.visualars.webview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.NfcLoadTask;
import app.callflow.ResourceStrings;
import app.callflow.WebViewCommandHandler;
import app.callflow.WebViewLoadAndBroadcastTask;
import app.callflow.WebViewReloadTask;

/**
 * In-call web viewer (twin of TVClient): connects the viewer socket; the socket's commands arrive on
 * WebViewCommandHandler and show, hide or resize the overlay WebView (WVLayout) and its restore button
 * (WVRestoreLayout). The page can start the NFC tap payment (startNFC).
 */
public class WVClient {
    private static Context context = null;
    private static WVPayloadData payload = null;
    private static WVListener listener = null;
    private static WVWebChromeClient chromeClient = null;
    private static WVLayout layout = null;
    private static WVRestoreLayout mainView = null;
    private static WindowManager windowManager = null;
    private static WindowManager.LayoutParams layoutParams = null;
    private static WindowManager.LayoutParams restoreParams = null;
    private static boolean layoutAttached = false;
    private static boolean restoreAttached = false;
    private static boolean captureMode = false;
    private static boolean isClickedFromCommentUI = false;
    private static String callbackName = null;
    private static final Handler wvHandler = new WebViewCommandHandler(null);
    private static final Handler nfcHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WVConstants.MESSAGE_NFC_SUCCESS_CALLBACK) {
                post(new WebViewReloadTask((String) msg.obj));
            } else if (msg.what == WVConstants.MESSAGE_NFC_FAILURE_CALLBACK) {
                WVNFCFailure failure = (WVNFCFailure) msg.obj;
                post(new WebViewLoadAndBroadcastTask(failure.getErrorCode(), failure.getErrorMessage()));
            }
        }
    };

    private WVSocketInterface socketInterface = null;

    public WVClient(Context ctx, WVWebChromeClient client, WVPayloadData data, WVListener callListener) {
        context = ctx;
        chromeClient = client;
        payload = data;
        listener = callListener;
        captureMode = ResourceStrings.decode("").equals(data.getCaptureYN());
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        socketInterface = new WVSocketInterface(context, payload, wvHandler, listener);
        socketInterface.socketConnectStart();
    }

    public void terminateService() {
        if (socketInterface != null) {
            socketInterface.terminateService();
        }
    }

    private static int flags() {
        int f = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_SECURE;
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(context);
        if (captureMode || localData.getProductionCapture()) {
            f &= ~WindowManager.LayoutParams.FLAG_SECURE;
        }
        return f;
    }

    /** Builds the overlay views (message 1 of the socket). */
    public static void initView() {
        if (context == null || layout != null) {
            return;
        }
        layout = new WVLayout(context, chromeClient, payload, wvHandler);
        layout.setHandler(wvHandler);
        mainView = new WVRestoreLayout(context, wvHandler);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                flags(), PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM;
        restoreParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                flags() | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        restoreParams.gravity = Gravity.BOTTOM | Gravity.END;
    }

    /** Shows the page the socket sent (message 2). */
    public static void enableView(WVServiceData data) {
        if (data == null || data.getData() == null) {
            FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode(""), payload);
            return;
        }
        initView();
        if (layout == null) {
            return;
        }
        layout.setWVBackupServiceData(data);
        layout.enableWVView(data);
        showView(data);
    }

    /** Removes the overlay for good (message 3). */
    public static void disableView() {
        try {
            if (windowManager != null) {
                if (layoutAttached) windowManager.removeView(layout);
                if (restoreAttached) windowManager.removeView(mainView);
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        layoutAttached = false;
        restoreAttached = false;
        if (layout != null) {
            layout.remove();
            layout = null;
        }
        if (mainView != null) {
            mainView.remove();
            mainView = null;
        }
        if (listener != null) {
            listener.onFinishService();
        }
    }

    /** Brings the page back (message 4) and hides the restore button. */
    public static void showView(WVServiceData data) {
        if (windowManager == null || layout == null) {
            return;
        }
        try {
            if (restoreAttached) {
                windowManager.removeView(mainView);
                restoreAttached = false;
            }
            if (!layoutAttached) {
                windowManager.addView(layout, layoutParams);
                layoutAttached = true;
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode("") + e.getMessage(), payload);
        }
    }

    /** Hides the page and leaves the restore button (message 5). */
    public static void hideView(WVServiceData data) {
        if (windowManager == null || layout == null) {
            return;
        }
        try {
            if (layoutAttached) {
                windowManager.removeView(layout);
                layoutAttached = false;
            }
            if (!restoreAttached && mainView != null) {
                if (data != null && isClickedFromCommentUI) {
                    mainView.showCommentUI(data);
                } else {
                    mainView.showNormalUI();
                }
                windowManager.addView(mainView, restoreParams);
                restoreAttached = true;
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /** Hides the page and the restore button (message 6). */
    public static void hideAllWVView() {
        if (windowManager == null) {
            return;
        }
        try {
            if (layoutAttached) windowManager.removeView(layout);
            if (restoreAttached) windowManager.removeView(mainView);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        layoutAttached = false;
        restoreAttached = false;
    }

    public static void adjustView(WVServiceData data) {
        if (layout != null && data != null && data.getData() != null) {
            layout.adjustView(data.getData().getAdjustViewHeight(), true);
        }
    }

    public static void adjustViewSize(WVServiceData data) {
        if (layout != null && data != null && data.getData() != null) {
            layout.changeUIHeight(data.getData().getUIHeight());
        }
    }

    public static void setCaptureMode(boolean capture) {
        captureMode = capture;
        if (layoutParams == null) {
            return;
        }
        layoutParams.flags = flags();
        try {
            if (layoutAttached) windowManager.updateViewLayout(layout, layoutParams);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /** The page asks for the NFC tap payment: TapPayActivity is opened (NfcLoadTask). */
    public static void startNFC(boolean showTopView, boolean hideTopView, String paymentParam, String image, String callback) {
        callbackName = callback;
        byte[] bytes = StringUtil.isBlank(image) ? new byte[0] : Base64.decode(image, Base64.DEFAULT);
        nfcHandler.post(new NfcLoadTask(paymentParam, bytes, showTopView, hideTopView));
    }

    /** Tells the page that the payment page could not be opened. */
    public static void failureNFCCallback(String code, String message) {
        WebView webView = getWebView();
        if (webView != null) {
            webView.loadUrl(ResourceStrings.decode("") + callbackName + ResourceStrings.decode("") + code
                    + ResourceStrings.decode("") + message + ResourceStrings.decode(""));
        }
    }

    public static WebView getWebView() {
        return layout != null ? layout.getWebview() : null;
    }

    public static Context getContext() {
        return context;
    }

    public static WVPayloadData getPayloadData() {
        return payload;
    }

    public static String getCallbackName() {
        return callbackName;
    }

    public static Handler getNfcHandler() {
        return nfcHandler;
    }

    public static Handler getWvHandler() {
        return wvHandler;
    }

    public static WVRestoreLayout getMainView() {
        return mainView;
    }

    public static WindowManager getWindowManager() {
        return windowManager;
    }

    public static WindowManager.LayoutParams getLayoutParams() {
        return restoreParams;
    }

    public static boolean getIsClickedFromCommentUI() {
        return isClickedFromCommentUI;
    }

    public static void setIsClickedFromCommentUI(boolean clicked) {
        isClickedFromCommentUI = clicked;
    }
}
