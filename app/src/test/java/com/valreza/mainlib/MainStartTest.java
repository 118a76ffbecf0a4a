package com.valreza.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.valreza.corelib.net.MainTranProc;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.shared.data.CaptionButtonItem;
import com.valreza.corelib.shared.data.SSOInfoData;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.job.JobManager;
import com.valreza.mainlib.rootlayout.QuickMenuView;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.DataStore;
import com.zalravia.auth.AUTHInterface;
import com.ixlevia.main.JobListener;
import com.ixlevia.main.XorTextDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import m.client.push.library.utils.PushUtils;

/** The main activity's rules and jobs, through mainlib's own code. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    /** A second tap on a caption button within 2 s opens nothing (MainView message 32 is sent once). */
    @Test
    public void secondCaptionTapWithinTwoSecondsIsIgnored() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainView mainView = new MainView(activity);
        CaptionButtonItem item = new CaptionButtonItem();
        item.m_nLinkType = CaptionButtonItem.LINK_TYPE_SCREENNO;
        shadowOf(Looper.getMainLooper()).pause();
        Thread.sleep(2100);

        mainView.openScreenByCaptionButton(item);
        assertTrue(mainView.getMsgHandler().hasMessages(32));
        mainView.getMsgHandler().removeMessages(32);

        mainView.openScreenByCaptionButton(item);
        assertFalse(mainView.getMsgHandler().hasMessages(32));
    }

    /** The wide screen's second pane opens nothing for an empty screen number. */
    @Test
    public void emptyScreenNumberIsRejected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainScreenManager manager = new MainScreenManager(activity, new WideSubView(activity));
        assertFalse(manager.openScreenWithMenu("", "", null, false, null));
        assertFalse(manager.openScreenWithMenu(null, "", null, false, null));
    }

    /** A full quick-menu bar refuses one more item and says so in a dialog. */
    @Test
    public void fullQuickMenuShowsLimitDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.g_context = activity;
        MenuManager menus = MenuManager.getInstance();
        menus.initManager(activity);
        assertTrue(QuickMenuView.isAddable());

        for (int i = 0; i < MenuManager.MAX_QUICKMENU; i++) {
            MainMenuItem item = new MainMenuItem();
            item.m_strScreenNo = String.valueOf(1000 + i);
            menus.addUserMenu(0, item);
        }
        assertFalse(QuickMenuView.isAddable());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    /** The certificate login job stops with error 105 when the stored certificate password is empty. */
    @Test
    public void emptyCertificatePasswordIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataStore.getInstance().put("", "");
        List<XorTextDecoder> results = new ArrayList<>();
        JobManager jobs = JobManager.getInstance();
        jobs.setContext(activity);
        jobs.startJob(JobManager.JOB_ID_7A, new JobListener() {
            @Override
            public void onNotifyResult(XorTextDecoder result) {
                results.add(result);
            }

            @Override
            public void onNotifyJobState(XorTextDecoder jobState) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(1, results.get(0).flags);
        assertEquals(105, results.get(0).state.code);
        JobManager.release();
    }

    private static List<XorTextDecoder> runJob(Activity activity, int jobId) {
        List<XorTextDecoder> results = new ArrayList<>();
        JobManager jobs = JobManager.getInstance();
        jobs.setContext(activity);
        jobs.startJob(jobId, new JobListener() {
            @Override
            public void onNotifyResult(XorTextDecoder result) {
                results.add(result);
            }

            @Override
            public void onNotifyJobState(XorTextDecoder jobState) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        JobManager.release();
        return results;
    }

    /** Logging out with no session open finishes its chain at once (flags 0: done). */
    @Test
    public void logoutJobFinishesWithoutSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<XorTextDecoder> results = runJob(activity, JobManager.JOB_ID_16);
        assertFalse(results.isEmpty());
        for (XorTextDecoder result : results)
            assertEquals(0, result.flags);
    }

    /** The FIDO login job stops (code 102) and says so when no FIDO device is registered. */
    @Test
    public void fidoLoginWithoutDeviceStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainTranProc.initInstance(activity);
        FidoAuthManager.initialize(activity);
        List<XorTextDecoder> results = runJob(activity, JobManager.JOB_ID_13A);
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).flags);
        assertEquals(102, results.get(0).state.code);
        assertNotNull(ShadowToast.getLatestToast());
        // the FIDO client is a process-wide object: leave it unmade for the next test
        ReflectionHelpers.setStaticField(AUTHInterface.class, "authObj", null);
    }

    /** An app link asking for a certificate login without a certificate is refused with a message. */
    @Test
    public void appLinkCertificateLoginWithoutCertificateIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SSOInfoData.initSSOInfoData();
        SSOInfoData.setLinkInfo(new Intent().putExtra(AppLinkInfo.PARAM_LOGIN_TYPE, "4"));
        List<XorTextDecoder> results = runJob(activity, JobManager.JOB_ID_12A);
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).flags);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The main activity as far as its onCreate runs today: after its managers and receivers it stops
     *  at the first blank it meets, ConfigUtil.getCurrentTheme's hidden time (NumberFormatException)
     *  or, with a theme set by an earlier test, FormFactory.initControl's System.loadLibrary(""). */
    private static ActivityController<DWSmartBaseActivity> createMainActivity() {
        ActivityController<DWSmartBaseActivity> controller = Robolectric.buildActivity(DWSmartBaseActivity.class);
        try {
            controller.create();
        } catch (NumberFormatException | UnsatisfiedLinkError stoppedByABlank) {
        }
        return controller;
    }

    /** The push library's completion broadcast for the app's own push type reaches the PushReceiver
     *  that onCreate registers, and it closes the main activity. */
    @Test
    public void pushCompletionBroadcastClosesTheMainActivity() {
        ActivityController<DWSmartBaseActivity> controller = createMainActivity();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushUtils.ACTION_COMPLETED)
                .putExtra(PushUtils.COMPLETED, true).putExtra("", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
