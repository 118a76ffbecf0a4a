package com.nf4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nf4.server.QueueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The queue gate as a screen drives it: start, wait, pass, block, errors and stop. */
@RunWith(RobolectricTestRunner.class)
public class NetfunnelTest {

    private QueueServer server;
    private Activity activity;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private final NetfunnelCallback callback = new NetfunnelCallback() {
        @Override public void onSuccess(int status, String message) { events.add("success " + status); }
        @Override public void onContinue(int status, String message, int aheadWait, int nextGroup, String waitTime, int progressRate) {
            events.add("continue " + status + " ahead " + aheadWait);
        }
        @Override public void onBlock(int status, String message) { events.add("block " + status); }
        @Override public void onClose(int status, String message) { events.add("close " + status); }
        @Override public void onError(int status, String message) { events.add("error " + status); }
        @Override public void onNetworkError(int status, String message) { events.add("network " + status); }
    };

    private final NetfunnelCompleteCallback complete = new NetfunnelCompleteCallback() {
        @Override public void onComplete(int code, String message) { events.add("complete " + code); }
    };

    @Before
    public void setUp() throws Exception {
        server = QueueServer.start(0, 1, 1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init(boolean debug) {
        Netfunnel.INSTANCE.initialize("127.0.0.1:" + server.getPort(), "vwr/error.html", 3000, 0, debug, false, false);
    }

    /** Waits for the next callback while the main looper runs. */
    private String next() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String e = events.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (e != null) return e;
        }
        throw new AssertionError("no callback");
    }

    private String get(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/ts.wseq?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void waitsInTheWaitingRoomThenPassesAndReturnsTheKey() throws Exception {
        server.open("p", "wait");
        init(true);
        String other = get("opcode=5101&sid=p&aid=wait");
        assertTrue(other, other.startsWith("200:"));

        Netfunnel.INSTANCE.nfStart("p", "wait", callback, activity);
        Intent room = nextRoom();
        assertEquals(NetfunnelWebView.class.getName(), room.getComponent().getClassName());
        ActivityController<NetfunnelWebView> web = Robolectric.buildActivity(NetfunnelWebView.class, room).setup();

        // The other user leaves; the next renewal lets this one in.
        String key = other.substring(other.indexOf("key=") + 4, other.indexOf('&'));
        get("opcode=5004&key=" + key);
        assertEquals("success 200", next());
        assertTrue(web.get().isFinishing());

        Netfunnel.INSTANCE.nfStop("p", "wait", complete);
        assertEquals("complete 200", next());
        assertTrue(get("opcode=5101&sid=p&aid=wait").startsWith("200:"));
    }

    @Test
    public void countsDownToTheOpeningThenPasses() throws Exception {
        server.openAt("p", "pre", System.currentTimeMillis() + 2500);
        init(true);
        Netfunnel.INSTANCE.nfStart("p", "pre", callback, activity);
        NetfunnelWebView room = Robolectric.buildActivity(NetfunnelWebView.class, nextRoom()).setup().get();
        // The page has loaded (Robolectric draws no pages): the countdown starts.
        for (int i = 0; i < 100 && shadowOf(room.webView).getWebViewClient() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(room.webView).getWebViewClient().onPageFinished(room.webView, "file:///android_asset/");
        assertEquals("success 200", next());
        assertTrue(room.isFinishing());
    }

    private Intent nextRoom() throws Exception {
        Intent room = null;
        for (int i = 0; i < 200 && room == null; i++) {
            Thread.sleep(20);
            room = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("waiting room opened", room);
        return room;
    }

    @Test
    public void sectionKeepsItsKeyFreshUntilStopped() throws Exception {
        server.open("p", "section");
        init(true);
        Netfunnel.INSTANCE.nfStartSection("p", "section", callback, activity);
        assertEquals("success 200", next());
        // The section refreshes its key (5003) every ttl while it holds the slot.
        for (int i = 0; i < 100 && server.requests(5003) < 2; i++) Thread.sleep(50);
        assertTrue(server.requests(5003) >= 2);
        Netfunnel.INSTANCE.nfStopSection("p", "section", complete);
        assertEquals("complete 200", next());
        assertTrue(get("opcode=5101&sid=p&aid=section").startsWith("200:"));
    }

    @Test
    public void blockedSegmentIsReported() throws Exception {
        server.block("p", "blk", true);
        init(true);
        Netfunnel.INSTANCE.nfStart("p", "blk", callback, activity);
        assertEquals("block 301", next());
    }

    @Test
    public void serverErrorIsReportedInDebugAndBypassedOtherwise() throws Exception {
        server.open("p", "known");
        init(true);
        Netfunnel.INSTANCE.nfStart("p", "unknown", callback, activity);
        assertEquals("error 500", next());

        init(false);
        Netfunnel.INSTANCE.nfStart("p", "unknown", callback, activity);
        assertEquals("success 300", next());
    }

    @Test
    public void offlineDeviceGets1001() throws Exception {
        server.stop();
        init(true);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Netfunnel.INSTANCE.nfStart("p", "offline", callback, activity);
        assertEquals("network 1001", next());
        server = QueueServer.start(0, 1, 1);
    }

    @Test
    public void stopWithoutStartFailsAndRoomWithoutExtrasCloses() throws Exception {
        init(true);
        Netfunnel.INSTANCE.nfStop("p", "never", complete);
        assertEquals("complete 500", next());
        NetfunnelWebView web = Robolectric.buildActivity(NetfunnelWebView.class, new Intent()).setup().get();
        assertTrue(web.isFinishing());
    }
}
