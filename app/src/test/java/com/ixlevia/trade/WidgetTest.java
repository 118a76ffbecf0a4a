package com.ixlevia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.valreza.corelib.net.session.SessionHandler;
import com.valreza.corelib.net.session.lite.NetSessionLite;
import com.valreza.corelib.util.ConfigUtil;
import com.ixlevia.trade.widget.util.WidgetPref;
import com.ixlevia.trade.widget.view.widget.LargeWidget;
import com.ixlevia.trade.widget.view.widget.NormalWidget;
import com.ixlevia.trade.widget.view.widget.NormalWidgetItem;
import com.ixlevia.trade.widget.view.widget.SmallWidget;
import com.ixlevia.trade.widget.worker.LargeWidgetWorker;
import com.ixlevia.trade.widget.worker.NormalWidgetWorker;
import com.ixlevia.trade.widget.worker.SmallWidgetWorker;
import com.ixlevia.trade.widget.worker.WidgetSettingWorker;
import com.ixlevia.trade.widget.view.data.WidgetStockItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The home-screen widgets: refresh scheduling and stored state. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static WidgetStockItem stock(String code) {
        WidgetStockItem item = new WidgetStockItem();
        item.setSSStcd(code);
        item.setKorName("name" + code);
        item.setSearchStr("query");
        return item;
    }

    @Test
    public void recentPicksKeepTheLatestTwentyOncePerCode() {
        WidgetPref.INSTANCE.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 21; i++) {
            WidgetPref.INSTANCE.addKorRecentlyData(stock(String.format("%06d", i)));
        }
        WidgetPref.INSTANCE.addKorRecentlyData(stock("000005"));

        List<WidgetStockItem> recent = WidgetPref.INSTANCE.getKorRecentlyData();
        assertEquals(20, recent.size());
        assertFalse(recent.stream().anyMatch(s -> s.getSSStcd().equals("000000")));
        assertEquals(1, recent.stream().filter(s -> s.getSSStcd().equals("000005")).count());
        assertTrue(recent.stream().allMatch(s -> s.getSearchStr().isEmpty()));
    }

    @Before
    public void setUp() throws Exception {
        // the theme chosen in the app's settings (neither the device's nor the time-of-day theme)
        ConfigUtil.initConfig(RuntimeEnvironment.getApplication());
        ConfigUtil.setString("", "0", false);
        WorkManager manager = workManager(RuntimeEnvironment.getApplication());
        manager.cancelAllWork().getResult().get();
        manager.pruneWork().getResult().get();
    }

    private static WorkManager workManager(Context context) {
        try {
            return WorkManager.getInstance(context);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(context, new Configuration.Builder().build());
            return WorkManager.getInstance(context);
        }
    }

    private static List<WorkInfo> work(WorkManager manager, String tag) throws Exception {
        return manager.getWorkInfosForUniqueWork(tag).get();
    }

    @Test
    public void eachWidgetUpdateSchedulesItsRefreshWorkAndDisablingCancelsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManager manager = workManager(context);
        // the host's manager left out: the 2x2 layout comes through a hidden resource id
        AppWidgetManager widgets = null;

        new SmallWidget().onUpdate(context, widgets, new int[]{7});
        new NormalWidget().onUpdate(context, widgets, new int[]{8});
        new LargeWidget().onUpdate(context, widgets, new int[]{9});

        for (String tag : new String[]{"TAG_SMALL_WIDGET", "TAG_NORMAL_WIDGET", "TAG_LARGE_WIDGET"}) {
            List<WorkInfo> infos = work(manager, tag);
            assertEquals(tag, 1, infos.size());
            assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
            assertTrue(infos.get(0).getTags().contains(tag));
        }
        assertTrue(work(manager, "TAG_SMALL_WIDGET").get(0).getTags().contains(SmallWidgetWorker.class.getName()));

        new SmallWidget().onDisabled(context);
        assertEquals(WorkInfo.State.CANCELLED, work(manager, "TAG_SMALL_WIDGET").get(0).getState());
    }

    @Test
    public void updateWithoutWidgetIdsSchedulesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManager manager = workManager(context);
        new SmallWidget().onUpdate(context, AppWidgetManager.getInstance(context), new int[0]);
        new NormalWidget().onUpdate(context, AppWidgetManager.getInstance(context), null);
        assertTrue(work(manager, "TAG_SMALL_WIDGET").isEmpty());
        assertTrue(work(manager, "TAG_NORMAL_WIDGET").isEmpty());
    }

    @Test
    public void watchListFactoryListsTheStoredRowsOfItsWidget() {
        Context context = RuntimeEnvironment.getApplication();
        WidgetPref.INSTANCE.init(context);
        WidgetPref.INSTANCE.setInterestData(4, "[{\"CODE\":\"005930\",\"NAME\":\"A\",\"PRICE\":\"70000\",\"FLUCT\":\"2\"},"
                + "{\"CODE\":\"000660\",\"NAME\":\"B\",\"PRICE\":\"120000\",\"FLUCT\":\"5\"}]");
        NormalWidgetItem service = Robolectric.setupService(NormalWidgetItem.class);
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent().putExtra("", 4));
        rows.onCreate();
        assertEquals(2, rows.getCount());

        WidgetPref.INSTANCE.setInterestData(4, "[]");
        rows.onDataSetChanged();
        assertEquals(0, rows.getCount());
    }

    @Test
    public void configurationFetchOfInterestGroupsRunsAsOneTimeWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManager manager = workManager(context);
        WidgetSettingWorker.Companion.enqueueRefresh(context, "user1");

        WorkInfo info = null;
        for (int i = 0; i < 100 && (info == null || !info.getState().isFinished()); i++) {
            List<WorkInfo> infos = manager.getWorkInfosByTag(WidgetSettingWorker.class.getName()).get();
            info = infos.isEmpty() ? null : infos.get(0);
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // no server here: the worker waits for the connection and reports that it failed
        assertEquals(WorkInfo.State.FAILED, info.getState());
    }

    /** A host that takes widget updates without drawing them: the widget layouts come through hidden ids. */
    @Implements(AppWidgetManager.class)
    public static class UndrawnWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        }
    }

    @Test
    @Config(shadows = UndrawnWidgets.class)
    @SuppressWarnings("unchecked")
    public void widgetWorkersCloseTheSessionOnlyAfterTheLastWidgetsReply() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WidgetPref.INSTANCE.init(context);
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, new WorkManagerTaskExecutor(Runnable::run),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        for (ListenableWorker worker : new ListenableWorker[]{new SmallWidgetWorker(context, params),
                new NormalWidgetWorker(context, params), new LargeWidgetWorker(context, params)}) {
            Class<?> type = worker.getClass();
            Field field = type.getDeclaredField("rqIds");
            field.setAccessible(true);
            Map<Integer, Integer> rqIds = (Map<Integer, Integer>) field.get(worker);
            rqIds.put(1, 7); // two widgets placed, one request out for each
            rqIds.put(2, 8);
            Method getSession = type.getDeclaredMethod("getSession");
            getSession.setAccessible(true);
            NetSessionLite session = (NetSessionLite) getSession.invoke(worker);
            Field handler = NetSessionLite.class.getDeclaredField("sessionHandler");
            handler.setAccessible(true);
            handler.set(session, new SessionHandler());

            Method reply = type.getDeclaredMethod(worker instanceof SmallWidgetWorker ? "receiveTR" : "receiveTrPiqodisp",
                    String.class, int.class);
            reply.setAccessible(true);
            reply.invoke(worker, "", 1);
            assertNotNull(type.getSimpleName() + " closed the session with widget 8 still waiting", handler.get(session));
            reply.invoke(worker, "", 2);
            assertNull(type.getSimpleName(), handler.get(session));
        }
    }
}
