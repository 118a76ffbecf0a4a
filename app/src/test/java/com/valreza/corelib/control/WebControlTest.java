package com.valreza.corelib.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valreza.corelib.control.web.JwtToken;
import com.valreza.corelib.control.web.SsoWebViewHost;
import com.valreza.corelib.control.web.WebSsoManager;
import com.valreza.corelib.control.web.WebSsoNetworkApi;
import com.valreza.corelib.net.MainTranProc;
import com.valreza.corelib.shared.LinkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The web control's joins: the page's JS bridge, the full-screen chrome client, the certificate error dialog and the SSO address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlsTest.ShadowScriptObject.class)
public class WebControlTest {

    @Test
    public void pageBridgeCallReachesTheFormEvent() {
        ControlsTest.Form f = new ControlsTest.Form();
        CtlWebView web = (CtlWebView) f.create("", "web");
        web.ctl_set_sso("1");
        // the page calls the bridge that the shared SSO web view carries as its JavaScript interface
        SsoWebViewHost.getInstance(f.activity).getSharedJsBridge().onSubmit("agreed=1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.events.toString(), f.events.contains("web|agreed=1"));
    }

    @Test
    public void fullScreenVideoCoversTheScreenAndLeavesIt() {
        ControlsTest.Form f = new ControlsTest.Form();
        CtlWebView web = (CtlWebView) f.create("", "web");
        WebChromeClient chrome = shadowOf((WebView) web.getChildAt(0)).getWebChromeClient();
        View video = new View(f.activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        View holder = (View) video.getParent();
        assertSame(f.activity.getWindow().getDecorView(), holder.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, f.activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(holder.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void certificateErrorIsCancelledEvenOnThePositiveButton() {
        ControlsTest.Form f = new ControlsTest.Form();
        CtlWebView web = (CtlWebView) f.create("", "web");
        WebView view = (WebView) web.getChildAt(0);
        StringBuilder answers = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.append("proceed "); }
            @Override public void cancel() { answers.append("cancel "); }
        };
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel ", answers.toString());
    }

    @Test
    public void ssoAddressIsResolvedAndLoaded() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String page = "http://127.0.0.1:" + server.getLocalPort() + "/sso/page";
            // stand-in for the SSO server: answers the POST with the reply that WebSsoNetworkApi.fetchBrowserUrl
            // reads under its (blank) key names
            byte[] reply = ("{\"\":false,\"data\":{\"\":\"" + page + "\"}}").getBytes(StandardCharsets.UTF_8);
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    s.getOutputStream().write(reply);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

            ControlsTest.Form f = new ControlsTest.Form();
            LinkData.initLinkData();
            JwtToken.save(new JwtToken("access1", "refresh1", "tx1"));
            // as the main activity does once MainTranProc exists
            MainTranProc.initInstance(f.activity);
            WebSsoManager.getInstance().setApi(new WebSsoNetworkApi("", ""));

            CtlWebView web = (CtlWebView) f.create("", "web");
            web.ctl_set_sso("1");
            web.ctl_set_url("http://127.0.0.1:" + server.getLocalPort() + "/sso");
            WebView view = (WebView) web.getChildAt(0);
            for (int i = 0; i < 100 && !page.equals(shadowOf(view).getLastLoadedUrl()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(page, shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void ssoTokenIssuedWithoutAnAccessTokenIsAFailure() {
        LinkData.initLinkData();
        JwtToken.clear();
        boolean[] fetched = {false};
        String[] failure = {null};
        WebSsoManager sso = WebSsoManager.getInstance();
        sso.clear();
        sso.setApi(new WebSsoManager.Api() {
            @Override public void issueToken(WebSsoManager.TokenIssueRequest request, WebSsoManager.TokenIssueCallback callback) {
                callback.onSuccess(new WebSsoManager.TokenIssueResponse("0", null, "refresh1", "tx1", "", ""));
            }
            @Override public void fetchBrowserUrl(WebSsoManager.BrowserUrlRequest request, WebSsoManager.BrowserUrlCallback callback) {
                fetched[0] = true;
                callback.onFailure("", "");
            }
        });
        sso.resolveBrowserUrl(new WebSsoManager.LoadRequest("http://127.0.0.1/sso", "", "", "user1", "", "", "", "", "", "", "", ""),
                new WebSsoManager.Callback() {
                    @Override public void onSuccess(String url, java.util.Map<String, String> headers) { }
                    @Override public void onFailure(String errorCode, String errorMessage) { failure[0] = errorMessage; }
                });
        assertFalse(fetched[0]);
        assertNotNull(failure[0]);
        assertNull(JwtToken.get());
    }
}
