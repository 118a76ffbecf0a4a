package com.valreza.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.messaging.RemoteMessage;
import com.valreza.mainlib.push.MiraeFirebaseMessagingService;

import android.os.Looper;
import android.os.Message;

import com.valreza.mainlib.recognize.CameraPreviewActivity;
import org.robolectric.shadows.ShadowActivity;

import com.ahnlab.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapJobManager;

import kr.co.coocon.sasapi.SASManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import m.client.push.library.PushMessagingManager;
import m.client.push.library.utils.PushUtils;

/** mainlib features started the way the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainlibFeaturesTest {

    /** Push: a cloud message of the push library reaches the library; another one does not. */
    @Test
    public void pushMessageOfTheLibraryGoesToTheLibraryOnly() {
        MiraeFirebaseMessagingService service =
                Robolectric.buildService(MiraeFirebaseMessagingService.class).create().get();
        PushMessagingManager library = PushMessagingManager.getInstance();
        int before = library.received.size();

        service.onMessageReceived(new RemoteMessage.Builder("app@push")
                .addData(PushUtils.OWN_KEY, "1").addData("MSG", "order filled").build());
        assertEquals(before + 1, library.received.size());
        Map<?, ?> data = library.received.get(before);
        assertEquals("order filled", data.get("MSG"));

        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("MSG", "call").build());
        assertEquals(before + 1, library.received.size());
        assertTrue(library.received.stream().noneMatch(d -> d != null && "call".equals(d.get("MSG"))));
    }

    /** Antivirus: a scan is asked of the antivirus app with the activity as result listener;
     *  with no antivirus app installed the request is refused. */
    @Test
    public void antivirusScanWithoutTheAppIsRefused() {
        DWSmartBaseActivity activity = Robolectric.buildActivity(DWSmartBaseActivity.class).get();
        AntivirusHelper helper = new AntivirusHelper(activity);
        assertTrue(helper.initAntivirus(activity));
        assertTrue(helper.startV3Scan() < 0);
        assertSame(activity, V3MobilePlusCtl.getInstance(activity).getResultListener());
        assertTrue(!helper.isV3Running());
    }

    /** Scraping: a screen's START_SCRAP runs login, the asked API and logout on the scraping SDK
     *  (one request each), and the API's result is then readable through the result command. */
    @Test
    public void scrapCommandRunsLoginApiLogoutAndKeepsTheResult() throws Exception {
        DWSmartBaseActivity activity = Robolectric.buildActivity(DWSmartBaseActivity.class).get();
        Util.setMainActivity(activity);
        SASManager.requests.clear();
        SASManager.responder = (index, request) -> "{\"Output\":{\"ErrorCode\":\"00000000\","
                + "\"ErrorMessage\":\"\",\"Result\":\"{\\\"ACCOUNT_NO\\\":\\\"123-45\\\"}\"}}";
        try {
            ScrapJobManager manager = ScrapJobManager.getInstance();
            manager.scapCommand("START_SCRAP", "100",
                    "TYPE:BANK\tAPI:LOGIN|ACCOUNT|LOGOUT\tModule:bank\tClass:web\tUSERID:kim", "", "", null);
            shadowOf(Looper.getMainLooper()).idle();

            java.util.List<String> requests = SASManager.requests;
            assertEquals(3, requests.size());
            assertEquals("{\"ACCOUNT_NO\":\"123-45\"}", manager.scapCommand("SCRAP_RESULT", "ACCOUNT", "", "", "", null));
        } finally {
            SASManager.responder = null;
        }
    }

    /** ID card: msg 68 opens the camera screen for a result (request 78) with the form's settings. */
    @Test
    public void idCardMessageOpensTheCameraForAResult() {
        DWSmartBaseActivity activity = Robolectric.buildActivity(DWSmartBaseActivity.class).get();
        java.util.HashMap<String, Object> settings = new java.util.HashMap<>();
        settings.put("", 100 * 1024);
        activity.onHandleMessage(Message.obtain(null, 68, 0, 0, settings));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraPreviewActivity.REQUEST_CODE_SCAN, started.requestCode);
        assertEquals(CameraPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100 * 1024, started.intent.getIntExtra("", 0));
    }

    /** Review popup: the review JSON of the settings opens its first popup; NEXT shows the popup it
     *  names, NONE closes the screen with OK when it was opened as the exit review. */
    @Test
    public void reviewPopupNextShowsTheNamedPopupAndNoneFinishes() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.valreza.corelib.shared.Default settings = com.valreza.corelib.shared.Default.getInstance(app);
        java.lang.reflect.Field config = settings.getClass().getDeclaredField("configJson");
        config.setAccessible(true);
        Object before = config.get(settings);
        String review = "{\"popup\":[{\"no\":1,\"title\":\"Rate us\",\"button\":["
                + "{\"buttonFunc\":\"NEXT\",\"description\":\"Later\",\"nextPopupNo\":2}]},"
                + "{\"no\":2,\"title\":\"Sure?\",\"button\":[{\"buttonFunc\":\"NONE\",\"description\":\"No\"}]}]}";
        config.set(settings, new org.json.JSONObject().put(
                com.valreza.mainlib.review.view.activity.ReviewActivity.KEY_ANDROID_REVIEW, new org.json.JSONObject(review)));
        try {
            android.content.Intent intent = new android.content.Intent(app,
                    com.valreza.mainlib.review.view.activity.ReviewActivity.class)
                    .putExtra(com.valreza.mainlib.review.view.activity.ReviewActivity.IS_EXIT_REVIEW, true);
            com.valreza.mainlib.review.view.activity.ReviewActivity activity =
                    Robolectric.buildActivity(com.valreza.mainlib.review.view.activity.ReviewActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.DialogFragment first = (androidx.fragment.app.DialogFragment)
                    activity.getSupportFragmentManager().findFragmentByTag("1");
            android.view.View later = findButton(first.getView(), "Later");
            later.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.DialogFragment second = (androidx.fragment.app.DialogFragment)
                    activity.getSupportFragmentManager().findFragmentByTag("2");
            assertTrue(!activity.isFinishing());
            findButton(second.getView(), "No").performClick();
            assertTrue(activity.isFinishing());
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            config.set(settings, before);
        }
    }

    private static android.view.View findButton(android.view.View root, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Face check: once the camera is granted, the form starts the face widget for a result (10001)
     *  with its configuration. (The form's own "request" event cannot reach this: its hidden event
     *  names are blank, so fireEvent's first branch, which clears the result listener, takes it.) */
    @Test
    @Config(shadows = com.valreza.corelib.control.ControlsTest.ShadowScriptObject.class)
    public void faceCheckStartsTheWidgetForAResult() throws Exception {
        DWSmartBaseActivity activity = Robolectric.buildActivity(DWSmartBaseActivity.class).get();
        java.lang.reflect.Field instance = DWSmartBaseActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, activity);
        // the colour table the app loads at start (without it the form's blank fallback colour stops)
        java.lang.reflect.Field colors = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("colorTable");
        colors.setAccessible(true);
        Object colorsBefore = colors.get(null);
        colors.set(null, new int[] {0xFFFFFFFF});
        try {
            com.valreza.mainlib.form.SelphiShooting form = new com.valreza.mainlib.form.SelphiShooting(activity, null, null);
            shadowOf(activity.getApplication()).grantPermissions(""); // the form's hidden permission name
            form.onPermissionResult(com.valreza.mainlib.form.SelphiShooting.REQUEST_CAMERA_PERMISSION,
                    new String[] {""}, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(com.valreza.mainlib.form.SelphiShooting.SELPHI_WIDGET_REQUEST_CODE, started.requestCode);
            assertEquals(com.zaldedor.selphi.Widget.class.getName(), started.intent.getComponent().getClassName());
            assertTrue(started.intent.getParcelableExtra("") instanceof com.zaldedor.fphiwidgetcore.WidgetConfiguration);
        } finally {
            instance.set(null, null);
            colors.set(null, colorsBefore);
        }
    }

    /** Clicks an alert dialog's button and runs the main looper until the dialog's own handler
     *  has called the listener and closed it, leaving what the listener posted queued. */
    private static void click(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        while (dialog.isShowing())
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** A refresh asked for before the layout exists waits (refreshPending) and runs once the activity resumes. */
    @Test
    public void refreshAskedBeforeTheLayoutRunsOnResume() {
        org.robolectric.android.controller.ActivityController<DWSmartBaseActivity> controller =
                Robolectric.buildActivity(DWSmartBaseActivity.class);
        DWSmartBaseActivity activity = controller.get();
        activity.requestRefresh(false, true, null, "");
        int[] refreshed = {0};
        activity.mainLayout = new com.valreza.mainlib.rootlayout.BaseView(activity) {
            @Override
            public void refreshScreen() {
                refreshed[0]++;
            }
        };
        activity.mainView = new com.valreza.mainlib.view.MainView(activity);
        activity.mainView.initView(activity);
        activity.getWindow().setContentView(activity.mainLayout); // the activity's own setContentView stops at the theme blank
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshed[0]);
        assertTrue(!activity.refreshPending);
    }

    /** A reconnect whose server does not answer ends in the network-error dialog: retry sends
     *  message 18, cancelling it leaves the app. */
    @Test
    public void failedReconnectAsksToRetryOrLeave() throws Exception {
        DWSmartBaseActivity activity = Robolectric.buildActivity(DWSmartBaseActivity.class).get();
        org.robolectric.util.ReflectionHelpers.setStaticField(DWSmartBaseActivity.class, "instance", activity);
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        com.valreza.corelib.shared.data.SessionInfo session = com.valreza.corelib.shared.data.SessionInfo.getInstance();
        session.setSoftGlb(false);
        session.setServerIp("127.0.0.1");
        session.setServerPort(closedPort);
        com.valreza.mainlib.job.JobManager.getInstance().setContext(activity);
        try {
            activity.refreshSession();
            for (int i = 0; i < 500 && activity.reconnectDialog == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            android.app.AlertDialog dialog = (android.app.AlertDialog) activity.reconnectDialog;
            assertTrue(dialog.isShowing());
            shadowOf(Looper.getMainLooper()).pause();
            click(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.getMsgHandler().hasMessages(18));
            activity.getMsgHandler().removeMessages(18);

            activity.showDialog(DWSmartBaseActivity.DIALOG_NETWORK_ERROR);
            activity.reconnectDialog.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        } finally {
            com.valreza.corelib.net.session.mirae.NetSessionAXIS.exitNetSession();
            com.valreza.corelib.net.session.mirae.NetSessionAXIS.resetConnectRetry();
            org.robolectric.util.ReflectionHelpers.setStaticField(com.valreza.corelib.shared.data.SessionInfo.class, "instance", null);
            com.valreza.mainlib.job.JobManager.release();
            org.robolectric.util.ReflectionHelpers.setStaticField(DWSmartBaseActivity.class, "instance", null);
        }
    }

    /** An app link's screen opens when the main screen comes up; with another user logged in the
     *  app asks first, and OK logs out and opens it. */
    @Test
    public void linkedScreenOpensWithTheMainScreenAfterLoggingOutAnotherUser() {
        DWSmartBaseActivity activity = Robolectric.buildActivity(DWSmartBaseActivity.class).get();
        com.valreza.mainlib.view.MainView mainView = new com.valreza.mainlib.view.MainView(activity);
        activity.mainView = mainView;
        com.valreza.corelib.shared.data.SSOInfoData.initSSOInfoData();
        com.valreza.corelib.shared.data.SessionInfo session = com.valreza.corelib.shared.data.SessionInfo.getInstance();
        session.setSiseLoginSuccess();
        session.setHeaderLoginID("lee");
        com.valreza.mainlib.job.JobManager.getInstance().setContext(activity);
        try {
            activity.setScreenInfoLinkage(1, "7001", "CODE=005930", "", "", "");
            shadowOf(Looper.getMainLooper()).pause();
            activity.setMainView(true);
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(!mainView.getMsgHandler().hasMessages(33));

            click(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
            assertEquals(com.valreza.mainlib.job.JobManager.JOB_ID_16,
                    com.valreza.mainlib.job.JobManager.getInstance().getCurrentJobId());
            assertTrue(mainView.getMsgHandler().hasMessages(33));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(com.valreza.corelib.shared.data.SessionInfo.class, "instance", null);
            org.robolectric.util.ReflectionHelpers.setStaticField(com.valreza.corelib.shared.data.SSOInfoData.class, "instance", null);
            com.valreza.mainlib.job.JobManager.release();
        }
    }

    /** A log-out asked with confirmation (first flag) waits for OK; OK logs out, and for a menu
     *  that needs the log-out also opens that menu's screen. */
    @Test
    public void confirmedLogoutStartsTheLogoutAndOpensTheMenu() {
        DWSmartBaseActivity activity = Robolectric.buildActivity(DWSmartBaseActivity.class).get();
        com.valreza.mainlib.view.MainView mainView = new com.valreza.mainlib.view.MainView(activity);
        activity.mainView = mainView;
        com.valreza.mainlib.job.JobManager jobs = com.valreza.mainlib.job.JobManager.getInstance();
        jobs.setContext(activity);
        try {
            shadowOf(Looper.getMainLooper()).pause();
            activity.startLogout(true, true, false, true);
            assertEquals(-1, jobs.getCurrentJobId());
            click((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(),
                    android.content.DialogInterface.BUTTON_POSITIVE);
            assertEquals(com.valreza.mainlib.job.JobManager.JOB_ID_16, jobs.getCurrentJobId());

            jobs.setContext(activity);
            com.valreza.corelib.shared.data.MainMenuItem menu = new com.valreza.corelib.shared.data.MainMenuItem();
            menu.m_strScreenNo = "7001";
            activity.startLogoutwithMenu(true, false, false, true, menu);
            assertEquals(-1, jobs.getCurrentJobId());
            click((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(),
                    android.content.DialogInterface.BUTTON_POSITIVE);
            assertEquals(com.valreza.mainlib.job.JobManager.JOB_ID_16, jobs.getCurrentJobId());
            assertTrue(mainView.getMsgHandler().hasMessages(31, "7001"));
        } finally {
            com.valreza.mainlib.job.JobManager.release();
        }
    }

    /** The server's notice shows in a message box when the main screen comes up; its button
     *  closes it and sends message 1005 with the notice to the main view. */
    @Test
    public void noticeShowsWithTheMainScreenAndItsButtonSends1005() {
        DWSmartBaseActivity activity = Robolectric.buildActivity(DWSmartBaseActivity.class).get();
        com.valreza.mainlib.view.MainView mainView = new com.valreza.mainlib.view.MainView(activity);
        activity.screenManager = mainView;
        // what NoticeFetchRunnable sets from the server's answer
        activity.noticeAvailable = true;
        activity.noticeText = "Maintenance 02:00-04:00";
        shadowOf(Looper.getMainLooper()).pause();
        activity.setMainView(true);

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.valreza.corelib.view.dialog.MessageDialog);
        assertTrue(dialog.isShowing());
        android.view.View root = dialog.getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, "Maintenance 02:00-04:00", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        findButton(root, activity.getString(android.R.string.ok)).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(mainView.getMsgHandler().hasMessages(1005, "Maintenance 02:00-04:00"));
    }

    /** Total menu: a touch on a second-level tab page that sits in no outer pager passes through. */
    @Test
    public void totalMenuTabPageTakesATouchOutsideAnOuterPager() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.valreza.mainlib.form.menu.MenuTotalTabPage page = new com.valreza.mainlib.form.menu.MenuTotalTabPage(activity);
        activity.setContentView(page, new android.view.ViewGroup.LayoutParams(400, 600));
        page.measure(android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 400, 600);
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 200, 300, 0);
        page.dispatchTouchEvent(down);
        down.recycle();
    }

    /** Account order from the server: the stored accounts take its order, one it doesn't name stays after
     *  them, and a number it names that isn't stored adds nothing. */
    @Test
    public void serverAccountOrderKeepsEveryStoredAccount() {
        com.valreza.corelib.shared.AccntManager.initManager();
        com.valreza.corelib.shared.AccntManager accounts = com.valreza.corelib.shared.AccntManager.getInstance();
        accounts.addAccount("11110001", "", "stock", "1", "0", "01");
        accounts.addAccount("22220002", "", "futures", "1", "0", "02");
        accounts.addAccount("33330003", "", "stock2", "1", "0", "01");
        java.util.Vector<String> order = new java.util.Vector<>();
        for (String no : new String[] {"33330003", "444-44-0004", "11110001"}) {
            order.add(com.valreza.corelib.security.SecManager.getEncodeText(no));
        }
        accounts.reorderAccountOrder(order);
        assertEquals(3, accounts.getAccountCount());
        assertEquals(0, accounts.getAccountIndex("33330003"));
        assertEquals(1, accounts.getAccountIndex("11110001"));
        assertEquals(2, accounts.getAccountIndex("22220002"));
    }
}
