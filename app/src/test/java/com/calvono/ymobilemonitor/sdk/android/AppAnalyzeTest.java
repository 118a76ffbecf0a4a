package com.calvono.ymobilemonitor.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzeResult;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzer;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppCategory;
import com.calvono.ymobilemonitor.sdk.android.analyze.io.AnalyzeRequsterFactory;
import com.calvono.ymobilemonitor.sdk.android.analyze.selector.ServerCachedSelector;
import com.calvono.ymobilemonitor.sdk.android.util.AppAnalyzeActivityLifecycle;
import com.calvono.ymobilemonitor.stub.AnalyzeServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Installed-app scan, server analysis and the server-cache selection, started by an activity resume. */
@RunWith(RobolectricTestRunner.class)
public class AppAnalyzeTest {
    private AnalyzeServerStub server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static class Lifecycle extends AppAnalyzeActivityLifecycle {
        final URI uri;
        List<AppAnalyzeResult> results;
        Exception error;
        CountDownLatch done = new CountDownLatch(1);

        Lifecycle(URI uri) {
            this.uri = uri;
        }

        @Override
        protected AppAnalyzer getAppAnalyzer(Activity activity) {
            return new AppAnalyzer(activity, uri, "token", "", new ServerCachedSelector(activity));
        }

        @Override
        protected void onComplete(Activity activity, List<AppAnalyzeResult> results) {
            this.results = results;
            done.countDown();
        }

        @Override
        protected void onError(Activity activity, Exception ex) {
            error = ex;
            done.countDown();
        }

        Map<String, AppCategory> run(Activity activity) throws Exception {
            done = new CountDownLatch(1);
            onActivityResumed(activity);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            if (error != null) throw error;
            Map<String, AppCategory> byPkg = new HashMap<>();
            for (AppAnalyzeResult r : results) byPkg.put(r.getPackageId(), r.getCategory());
            return byPkg;
        }
    }

    private static String install(Activity activity, String pkg, String apkText) throws Exception {
        File apk = new File(activity.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(apkText.getBytes());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.firstInstallTime = 1000;
        info.lastUpdateTime = 1000;
        shadowOf(activity.getPackageManager()).installPackage(info);
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apkText.getBytes())) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void scanAnalyzeAndCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        install(activity, "com.example.good", "good apk");
        String badMd5 = install(activity, "com.example.bad", "bad apk");
        server = new AnalyzeServerStub(Set.of(badMd5));
        Lifecycle lifecycle = new Lifecycle(URI.create("http://127.0.0.1:" + server.start(0) + "/"));

        Map<String, AppCategory> first = lifecycle.run(activity);
        assertEquals("ServerCacheInit", server.getLastRequest().getString("detectType"));
        assertEquals(AppCategory.Malware, first.get("com.example.bad"));
        assertEquals(AppCategory.Normal, first.get("com.example.good"));

        // Nothing changed: the cached apps are not sent again.
        assertTrue(lifecycle.run(activity).isEmpty());
        assertEquals("ServerCache", server.getLastRequest().getString("detectType"));

        // An uninstalled app is reported as Deleted and gets no verdict.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.good");
        assertTrue(lifecycle.run(activity).isEmpty());
        assertEquals("Deleted", server.getLastRequest().getJSONArray("apps").getJSONObject(0).getString("type"));
    }

    @Test
    public void transportRules() {
        expectBadUri("socket://127.0.0.1/");
        expectBadUri("ftp://127.0.0.1:1/");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Lifecycle lifecycle = new Lifecycle(URI.create("http://127.0.0.1:1/"));
        try {
            lifecycle.run(activity);
            fail("no server at port 1");
        } catch (Exception expected) {
            assertTrue(expected instanceof IllegalStateException);
        }
        assertNull(lifecycle.results);
    }

    private static void expectBadUri(String uri) {
        try {
            AnalyzeRequsterFactory.createRequster(URI.create(uri), 1000, 1000);
            fail(uri);
        } catch (IllegalArgumentException expected) {
        }
    }
}
