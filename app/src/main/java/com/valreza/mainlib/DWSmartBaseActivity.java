package com.valreza.mainlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ahnlab.v3mobileplus.interfaces.V3MobilePlusResultListener;
import com.ahnlab.v3mobileplus.interfaces.V3MobilePlusThreatAppListener;
import com.valreza.corelib.baseintrf.BackPressHandler;
import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.control.web.WebSsoManager;
import com.valreza.corelib.control.web.WebSsoNetworkApi;
import com.valreza.corelib.form.FormFactory;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.MainRealProc;
import com.valreza.corelib.net.MainTranProc;
import com.valreza.corelib.net.session.NetStateReceiver;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.security.MobileOtpManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.SSOInfoData;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.update.UpdateProcessor;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SmsReceiver;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.FormPopup;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.valreza.mainlib.job.JobManager;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.valreza.mainlib.rootlayout.BaseView;
import com.valreza.mainlib.rootlayout.SizeChangeListener;
import com.valreza.mainlib.view.IntroView;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.FormState;
import com.ixlevia.main.JobListener;
import com.ixlevia.main.XorTextDecoder;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import m.client.push.library.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one main activity: builds the root layout (WideBaseLayout → BaseView → MainView),
 * shows the intro and runs the startup job chain, then routes the handler messages of the app.
 */
public class DWSmartBaseActivity extends BaseActivity
        implements JobListener, SizeChangeListener, KeyboardHeightListener,
        V3MobilePlusResultListener, V3MobilePlusThreatAppListener {

    /** The startup chain (JobManager.jobGroups). */
    public static final int JOB_STARTUP = 0;
    static final int REQUEST_CODE_SCAN = 78;
    /** The network-error dialog (showDialog id; its listeners remove it by this id). */
    static final int DIALOG_NETWORK_ERROR = 1;

    private static DWSmartBaseActivity instance = null;
    public static Context m_oContext = null;
    public static Context ms_instance = null;

    final List<BackPressHandler> backPressHandlers = new ArrayList<BackPressHandler>();
    boolean backPressHandled = false;

    WideBaseLayout wideScreenPanel = null;
    BaseView popupController = null;
    BaseView mainLayout = null;
    MainView mainView = null;
    MainView screenManager = null;
    MainView linkHandler = null;
    WideSubView wideSubView = null;
    WideSubView subView = null;
    IntroView introView = null;
    Configuration currentConfig = null;
    Dialog reconnectDialog = null;
    RecognizeManager recognizer = null;
    final Handler messageHandler = new MessageForwardHandler(this);
    KeyboardHeightProvider keyboardHeightProvider = null;
    final WifiNetworkCallback wifiCallback = new WifiNetworkCallback(this);
    final AntivirusHelper antivirusHelper = new AntivirusHelper(this);
    final PushReceiver pushReceiver = new PushReceiver(this);

    volatile boolean noticeAvailable = false;
    volatile String noticeText = "";
    boolean refreshPending = false;
    int retryCount = 0;
    private boolean mainMode = false;
    private int scrapProgress = 0;
    private String[] linkageInfo = null;

    public static DWSmartBaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the permission gate: without every permission the app asks for them first
        if (!hasPermissions()) {
            Intent intent = new Intent(this, PermissionActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            return;
        }

        instance = this;
        m_oContext = getApplicationContext();
        ms_instance = this;
        Util.setMainActivity(this);
        // the FIDO and OTP managers answer the form scripts' commands (CtlForm.fidoCommand/otpCommand);
        // both register their TRs with the main TR processor and FIDO needs this Activity
        if (MainTranProc.getInstance() == null)
            MainTranProc.initInstance(this);
        MainRealProc.initInstance(this);
        FidoAuthManager.initialize(this);
        MobileOtpManager.initialize(this);
        WebSsoManager.getInstance().setApi(new WebSsoNetworkApi("", ""));
        // the push library's completion broadcast: PushReceiver closes the app for the pushes that ask it
        ApiModelHelper.registerReceiver(this, pushReceiver, new IntentFilter(PushUtils.ACTION_COMPLETED),
                Context.RECEIVER_NOT_EXPORTED);
        currentConfig = new Configuration(getResources().getConfiguration());

        Util.initDisplayInfo(this);
        ResourceManager.initInstance(this);
        FormFactory.initControl(this);
        buildLayout();

        NetSessionAXIS.setSessionHandler(new SessionStateHandler(this));
        LinkData.setOnChangedItemHistoryListener(new ItemHistorySaveListener(this));
        SmsReceiver.Companion.bindListener(new SmsListener(this));
        SmsRetriever.getClient(this).startSmsRetriever()
                .addOnSuccessListener(new TaskSuccessListener(this))
                .addOnFailureListener(new FailureIgnoreListener(this));
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
            connectivity.registerDefaultNetworkCallback(wifiCallback);
        new Thread(new NoticeFetchRunnable(this)).start();
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.setHeightListener(this);
        keyboardHeightProvider.show();
        if (antivirusHelper.initAntivirus(this))
            antivirusHelper.startV3Scan();

        JobManager.getInstance().setContext(this);
        JobManager.getInstance().startJob(JOB_STARTUP, this);
    }

    private boolean hasPermissions() {
        String[] permissions = AppUtil.getPermissions();
        if (permissions == null)
            return true;
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /** WideBaseLayout → BaseView (menu, quick menu, key panel) → MainView, with the intro on top. */
    private void buildLayout() {
        wideScreenPanel = new WideBaseLayout(this);
        mainLayout = new BaseView(this);
        popupController = mainLayout;
        mainLayout.setSizeChangeCallBack(this);
        mainLayout.initViews();

        mainView = new MainView(this);
        screenManager = mainView;
        linkHandler = mainView;
        mainView.initView(this);
        mainLayout.setMainView(mainView);

        if (Util.g_isWideScreen) {
            wideSubView = new WideSubView(this);
            wideSubView.initHelper(this);
            subView = wideSubView;
            wideScreenPanel.setDualLayout(mainLayout, wideSubView);
        } else {
            wideScreenPanel.setSingleView(mainLayout);
        }
        setContentView(wideScreenPanel);

        introView = new IntroView(this);
        wideScreenPanel.addView(introView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public MainView getMainView() {
        return mainView;
    }

    @Override
    public BaseView getBaseView() {
        return mainLayout;
    }

    public WideSubView getWideView() {
        return wideSubView;
    }

    public IntroView getIntroView() {
        return introView;
    }

    @Override
    public List<FormPopup> getFormPopups() {
        return mainLayout != null ? mainLayout.getPopups() : null;
    }

    @Override
    public FrameLayout getSecKeyPadLayout() {
        return mainLayout != null ? mainLayout.getSecurityKeyContainer() : null;
    }

    @Override
    public void setSecKeyActive(boolean active, boolean keepState) {
        if (wideScreenPanel != null)
            wideScreenPanel.setSecKeyActive(active, keepState);
    }

    @Override
    public Handler getMsgHandler() {
        return messageHandler;
    }

    @Override
    public void registerBackHandler(BackPressHandler handler) {
        if (!backPressHandlers.contains(handler))
            backPressHandlers.add(handler);
    }

    @Override
    public void unregisterBackHandler(BackPressHandler handler) {
        backPressHandlers.remove(handler);
    }

    @Override
    public void onBackPressed() {
        backPressHandled = false;
        new BackPressTask(this).run();
    }

    // ===== startup chain =====

    /** MainLoadJob: shows the main frame, then lets the job go on. */
    public void startLoadScreen(Boolean show) {
        if (mainLayout != null && show)
            mainLayout.setVisibility(View.VISIBLE);
        JobManager manager = JobManager.getInstance();
        manager.sendMessage(manager.getCurrentStep(), 0, 0);
    }

    /** Message 21 of MainView: the main screen is open, the intro goes. */
    public void setMainView(boolean isMain) {
        mainMode = isMain;
        if (isMain) {
            removeIntroView();
            openLinkageScreen();
            showNotice();
        }
    }

    /** The screen an app link asked for; another user logged in is asked to log out first. */
    void openLinkageScreen() {
        if (linkageInfo == null)
            return;
        String[] info = linkageInfo;
        linkageInfo = null;
        if (SessionInfo.getInstance().isLoginUser() && !SSOInfoData.isLoginPass()) {
            String userId = SSOInfoData.getAppLinkInfo().getValue(AppLinkInfo.PARAM_USER_ID);
            confirm(new LogoutAndOpenScreenListener(this, userId, info[2], info[0], info[1]));
            return;
        }
        mainView.openScreen(info[0], info[1]);
    }

    /** The server's notice (NoticeFetchRunnable); its button opens the notice's link (message 1005). */
    void showNotice() {
        if (!noticeAvailable)
            return;
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(noticeText);
        dialog.setPositiveButton(getString(android.R.string.ok), new MessageDialogClickListener(this, dialog, noticeText));
        dialog.show();
    }

    public boolean isMainMode() {
        return mainMode;
    }

    public void removeIntroView() {
        if (introView != null) {
            ViewGroup parent = (ViewGroup) introView.getParent();
            if (parent != null)
                parent.removeView(introView);
            introView = null;
        }
    }

    public void setCodeMaster() {
        LinkData.loadItemHistory(this);
    }

    @Override
    public void onNotifyResult(XorTextDecoder result) {
        // flags 0: the chain finished, 1: a job failed
        if (result.flags == 1) {
            String msg = result.state != null ? result.state.message : null;
            if (msg != null && msg.length() > 0)
                toastMessage(msg, 1);
            // the reconnect chain failed: retry (message 18) or leave the app
            if (result.count == JobManager.JOB_ID_5A) {
                removeDialog(DIALOG_NETWORK_ERROR);  // one closed by dismissNetworkReconnectDialog is made anew
                showDialog(DIALOG_NETWORK_ERROR);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != DIALOG_NETWORK_ERROR)
            return super.onCreateDialog(id);
        reconnectDialog = new AlertDialog.Builder(this)
                .setPositiveButton(android.R.string.ok, new DialogRemoveMessageListener(this, id))
                .setNegativeButton(android.R.string.cancel, new DialogRemoveTerminateListener(this, id))
                .setOnCancelListener(new DialogCancelExitListener(this, id))
                .create();
        return reconnectDialog;
    }

    @Override
    public void onNotifyJobState(XorTextDecoder jobState) {
        if (introView != null)
            introView.refresh();
    }

    // ===== messages =====

    @Override
    public void sendMessage(int what, int arg1, int arg2) {
        messageHandler.sendMessage(messageHandler.obtainMessage(what, arg1, arg2));
    }

    @Override
    public void sendMessage(int what, int arg1, int arg2, Object object) {
        messageHandler.sendMessage(messageHandler.obtainMessage(what, arg1, arg2, object));
    }

    @Override
    public void sendDelayedMessage(int what, int arg1, int arg2, long delayMillis) {
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(what, arg1, arg2), delayMillis);
    }

    @Override
    public void sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(what, arg1, arg2, obj), delayMillis);
    }

    @Override
    public void sendMessage(String type, String targetScreen, String targetId, Object object) {
        if (mainView != null)
            mainView.sendMessage(type, targetScreen, targetId, object);
    }

    void onHandleMessage(Message msg) {
        JobManager jobs = JobManager.getInstance();
        switch (msg.what) {
            case 5:   // update skipped: the chain goes on
            case 13:  // update finished
                jobs.sendMessage(jobs.getCurrentStep(), msg.arg1, msg.arg2);
                break;
            case 16:  // update progress
            case 90:
                if (introView != null)
                    introView.refresh();
                break;
            case 17:  // the update is only in the store
                processUrgentUpdateWithMessage(msg.obj != null ? msg.obj.toString() : "");
                break;
            case 18:  // session lost: reconnect, or closed by the server: ask to log out
                if (msg.arg1 == 1)
                    refreshSession();
                else
                    messageHandler.post(new RefreshTask(this));
                break;
            case 44:
                if (mainLayout != null)
                    mainLayout.reloadMenu();
                break;
            case 450:
                if (mainView != null && mainView.getViewManager() != null)
                    mainView.getViewManager().refreshScreen(true);
                break;
            case 68:  // ID-card form: open the camera (card/photo size, mode)
                startIdCardCamera(msg.obj);
                break;
            case 1000:
                setScrapProgressBar(100);
                break;
            case 1003:
                if (mainLayout != null)
                    mainLayout.setLoginMode(msg.arg1 == 1);
                break;
            default:
                if (mainView != null)
                    mainView.sendMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                break;
        }
    }

    @Override
    public void toastMessage(String title, int flag) {
        if (title == null || title.length() == 0)
            return;
        Toast.makeText(this, title, flag == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void toastMessage(String title, int flag, int type) {
        toastMessage(title, flag);
    }

    // ===== login / session =====

    public void startLogin(String jobInfo) {
        int jobId = JobManager.JOB_ID_6A;
        try {
            if (jobInfo != null && jobInfo.length() > 0)
                jobId = Integer.parseInt(jobInfo.trim());
        } catch (NumberFormatException e) {
        }
        JobManager.getInstance().startJob(jobId, this);
    }

    @Override
    public void startLogout(boolean isAfterPerson, boolean isForeLogout, boolean isKepLogin, boolean sendGA) {
        startLogoutwithMenu(isAfterPerson, isForeLogout, isKepLogin, sendGA, null);
    }

    public void startLogoutwithMenu(boolean isAfterPerson, boolean isForeLogout, boolean isKepLogin,
                                    boolean sendGA, MainMenuItem menuItem) {
        // the first flag asks first: the dialog's OK comes back here with it cleared
        if (isAfterPerson) {
            confirm(menuItem != null
                    ? new LogoutMenuListener(this, isForeLogout, isKepLogin, sendGA, menuItem)
                    : new LogoutConfirmListener(this, isForeLogout, isKepLogin, sendGA));
            return;
        }
        JobManager.getInstance().startJob(JobManager.JOB_ID_16, this);
        if (mainLayout != null)
            mainLayout.setLoginMode(false);
        if (menuItem != null && mainView != null)
            mainView.openScreenByMenuItem(menuItem);
    }

    /** Remembers the screen to open after the app-link login. */
    public void setScreenInfoLinkage(int type, String screenNo, String openData, String s3, String s4, String s5) {
        linkageInfo = type == 0 ? null : new String[]{screenNo, openData, s3, s4, s5};
    }

    public void refreshSession() {
        JobManager.getInstance().startJob(JobManager.JOB_ID_5A, this);
    }

    public void disconnectSession() {
        NetSessionAXIS.getInstance().closeSession();
    }

    public void dismissNetworkReconnectDialog() {
        if (reconnectDialog != null) {
            reconnectDialog.dismiss();
            reconnectDialog = null;
        }
    }

    public void requestRefresh(boolean force, boolean reload, Object target, String data) {
        if (mainLayout == null) {
            refreshPending = true;
            return;
        }
        mainLayout.post(new RefreshRunnable(this));
    }

    public void processUrgentUpdateWithMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new StoreLaunchClickListener(this))
                .show();
    }

    public void checkUpdateWithMenuItem(MainMenuItem menuItem, String mapData) {
        UpdateProcessor.getInstance(this).startRuntimeUpdate(false, false,
                new UpdateCompletionListener(this, false, menuItem, mapData));
    }

    // ===== app =====

    public void exitApplication(boolean confirm) {
        if (!confirm) {
            terminateApp();
            return;
        }
        confirm(new ExitConfirmClickListener(this));
    }

    /** An OK/cancel question: OK runs the given listener, cancel only closes it. */
    private void confirm(DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
                .show();
    }

    public void terminateApp() {
        JobManager.getInstance().stopCurrentJob();
        finish();
    }

    @Override
    public void exitApp() {
        terminateApp();
    }

    public void onThemeChanged() {
        ResourceManager.initInstance(this);
        if (mainLayout != null)
            mainLayout.refreshLayout();
    }

    public void changeWideLayout(Configuration oldConfig) {
        if (wideScreenPanel != null)
            wideScreenPanel.adjustChildWidths();
    }

    public void activateKeepScreenOn(boolean on) {
        if (on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void startForegroundService() {
        // the service starts its notification for its start action, with the package to return to
        ApiModelHelper.startForegroundService(this, new Intent(this, ForegroudService.class)
                .setAction(ForegroudService.startAction).putExtra(FormState.decode(""), getPackageName()));
    }

    public void stopForegroundService() {
        stopService(new Intent(this, ForegroudService.class));
    }

    public void setScrapProgressBar(int progress) {
        scrapProgress = progress;
    }

    void onDialogActionClicked() {
        if (mainView != null && mainView.getViewManager() != null)
            mainView.getViewManager().refreshScreen(true);
    }

    void handleTaskSuccess() {
        retryCount = 0;
    }

    @Override
    public void onSizeChangeCallback(int width, int height) {
        if (mainLayout != null)
            mainLayout.post(new ScreenResetTask(this));
    }

    @Override
    public void onKeyboardHeightChanged(int orientation, int height) {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration old = currentConfig;
        boolean orientChanged = old == null || old.orientation != newConfig.orientation;
        currentConfig = new Configuration(newConfig);
        if (!orientChanged && mainLayout != null)
            mainLayout.post(new ConfigCheckRunnable(this));
        View content = getContentView();
        if (content != null)
            content.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutChangeListener(this, old, orientChanged, newConfig));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a refresh asked for before the layout existed (refreshPending) runs now
        messageHandler.post(new DeferredRefreshTask(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == com.valreza.mainlib.recognize.CameraPreviewActivity.REQUEST_CODE_SCAN) {
            deliverScanResult(data);
            return;
        }
        if (mActivityResultListener != null)
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        else if (mainView != null)
            mainView.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionResultListener != null)
            mPermissionResultListener.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance != this)
            return;
        SmsReceiver.Companion.unBindListener();
        unregisterReceiver(pushReceiver);
        NetStateReceiver.stopNetStateReceiver(getApplicationContext());
        MainRealProc.cleanInstance();
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
            connectivity.unregisterNetworkCallback(wifiCallback);
        if (keyboardHeightProvider != null)
            keyboardHeightProvider.dismissAndClear();
        antivirusHelper.release();
        JobManager.getInstance().stopCurrentJob();
        if (mainView != null)
            mainView.releaseView();
        if (mainLayout != null)
            mainLayout.releaseViews();
        instance = null;
    }

    // ========== screens' hooks: scraping, PDF viewer, common/certificate dialogs, ID-card camera ==========

    @Override
    public String scapCommand(String command, String params, String description, String commandHandler,
            String someId, Object args) {
        return com.valreza.mainlib.Scrap.ScrapJobManager.getInstance()
                .scapCommand(command, params, description, commandHandler, someId, args);
    }

    @Override
    public void openPdfViewer(Activity activity, String title, String pdfPath, FormManager fm) {
        activity.startActivity(com.valreza.mainlib.sns.pdf.PdfViewActivity.createIntent(activity, pdfPath, null, fm));
    }

    @Override
    public void openPdfViewer(Activity activity, int activityResultCode, String title, String pdfPath, FormManager fm) {
        activity.startActivityForResult(
                com.valreza.mainlib.sns.pdf.PdfViewActivity.createIntent(activity, pdfPath, null, fm), activityResultCode);
    }

    @Override
    public void openCommonDialog(String formScript, String subCode, String transferData, FormManager formManager) {
        com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler.getInstance(this)
                .showCommonDialog(formManager, formScript, transferData, subCode);
    }

    /** msg 68: the ID-card camera with the form's settings (card/photo byte limits, mode) as extras. */
    void startIdCardCamera(Object settings) {
        Intent intent = new Intent(this, com.valreza.mainlib.recognize.CameraPreviewActivity.class);
        if (settings instanceof java.util.Map) {
            for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) settings).entrySet()) {
                if (e.getValue() instanceof Integer)
                    intent.putExtra(String.valueOf(e.getKey()), (Integer) e.getValue());
            }
        }
        startActivityForResult(intent, com.valreza.mainlib.recognize.CameraPreviewActivity.REQUEST_CODE_SCAN);
    }

    /** The camera's result code (-1 read, 2 failed, 3 cancelled, 4 not genuine) goes back to the open form. */
    void deliverScanResult(Intent data) {
        int code = data == null ? 3 : data.getIntExtra("", 3);
        FormManager form = mainView == null || mainView.getViewManager() == null
                ? null : mainView.getViewManager().getCurrentFormManager();
        if (form != null)
            form.onLinkData("", String.valueOf(code), null);
    }

    // ========== antivirus results (AntivirusHelper registers this activity) ==========

    private com.valreza.corelib.util.ThreatScanManager threatScanManager;

    private com.valreza.corelib.util.ThreatScanManager threatScanManager() {
        if (threatScanManager == null) {
            threatScanManager = new com.valreza.corelib.util.ThreatScanManager(this);
        }
        return threatScanManager;
    }

    @Override
    public void onScanResult(String info) {
        com.valreza.corelib.util.ThreatData threat = threatScanManager().onScanResult(info);
        if (threat != null) {
            threatScanManager().showThreatDialog(threat);
        }
    }

    @Override
    public void onThreatAppScanCompleted(String info) {
        com.valreza.corelib.util.ThreatData threat = threatScanManager().onThreatAppScanCompleted(info);
        if (threat != null) {
            threatScanManager().showThreatDialog(threat);
        }
    }
}
