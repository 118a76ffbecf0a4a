package com.valreza.corelib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lumensoft.ks.KSHsaNet;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.util.SmsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs of the corelib framework, through its own classes as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private static int fetch(KSHsaNet net) throws Exception {
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9101) {
                    result.set(msg.arg1);
                }
            }
        };
        CertificateFetchThread thread = new CertificateFetchThread(net, handler);
        thread.start();
        thread.join(10000);
        ShadowLooper.idleMainLooper();
        return result.get();
    }

    /** Certificate import by authentication number: the relay's certificate count reaches the screen (9101). */
    @Test
    public void certificateImportReportsRelayAnswer() throws Exception {
        try (ServerSocket relay = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try (Socket s = relay.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    OutputStream out = s.getOutputStream();
                    if ("CERT".equals(in.readLine())) {
                        out.write("2\n".getBytes("UTF-8"));
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            });
            server.start();
            int port = relay.getLocalPort();
            KSHsaNet net = new KSHsaNet("127.0.0.1", "", port, "", port, RuntimeEnvironment.getApplication());
            assertEquals(2, fetch(net));
            server.join(5000);
        }
    }

    /** A relay that can't be reached ends the import with 0, not with a crash. */
    @Test
    public void certificateImportWithoutRelayReportsZero() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        KSHsaNet net = new KSHsaNet("127.0.0.1", "", port, "", port, RuntimeEnvironment.getApplication());
        assertEquals(0, fetch(net));
    }

    /** SMS code read: a failed retriever status tells the listener so. */
    @Test
    public void smsRetrieverFailureReachesListener() {
        AtomicBoolean failed = new AtomicBoolean();
        SmsReceiver.Companion.bindListener(new SmsReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(String authCode) {
            }

            @Override
            public void onFailure() {
                failed.set(true);
            }
        });
        Intent intent = new Intent("");
        intent.putExtra("", new Status(CommonStatusCodes.TIMEOUT));
        new SmsReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        SmsReceiver.Companion.unBindListener();
        assertTrue(failed.get());
    }

    private static String lookUp(ArrayList<String> addresses, int port) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == NetSocketGlb.MSG_QUERYADDRESS_COMPLETE) {
                    answer.set((String) msg.obj);
                }
            }
        };
        NetSocketGlb glb = new NetSocketGlb(addresses, port, "default", handler);
        glb.start();
        glb.join(15000);
        ShadowLooper.idleMainLooper();
        return answer.get();
    }

    /** An empty address list, or no server answering, yields the default result. */
    @Test
    public void glbLookupWithoutAddressGivesDefault() throws Exception {
        assertEquals("default", lookUp(new ArrayList<>(), 1101));
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertEquals("default", lookUp(new ArrayList<>(Arrays.asList("127.0.0.1")), port));
    }
}
