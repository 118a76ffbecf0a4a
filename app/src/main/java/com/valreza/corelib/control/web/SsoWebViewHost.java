/*
 * Keeps one process-wide SSO WebView together with its delegate switch, JavaScript bridge and load
 * state, so screens can reuse it. A screen attaches the view to its container, starts a session
 * with newSession and binds its delegate with that id. SwitchableWebDelegate and
 * JsBridgeSessionGuard then ignore anything tied to an older id. setConfigured installs the
 * clients and registers the bridge. markLoaded, canReuse and resetState track whether the loaded
 * page can be shown again.
 */
package com.valreza.corelib.control.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;

public final class SsoWebViewHost
{
    /**
     * Read without a lock on the fast path and written once under the class lock; volatile lets
     * threads that skip the lock see the finished instance.
     */
    private static volatile SsoWebViewHost instance;

    private final ObservableWebView webView;
    private final SwitchableWebDelegate delegate = new SwitchableWebDelegate(this);
    private final SharedJsBridge jsBridge = new SharedJsBridge();

    private WebLoadStateController.WebLoadEvents loadEvents;

    private boolean loaded = false;
    private String loadedUrl = null;

    private long sessionId = 0;

    public static SsoWebViewHost getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (SsoWebViewHost.class)
            {
                if (instance == null)
                {
                    // The application context keeps the shared WebView from holding on to any
                    // caller's Activity.
                    instance = new SsoWebViewHost(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SsoWebViewHost(Context context)
    {
        this.webView = new ObservableWebView(context);
        this.webView.applyProfile(WebViewType.SSO);
    }

    public ObservableWebView getWebView()
    {
        return webView;
    }

    public void bindDelegate(WebClientDelegate d, long sessionId)
    {
        delegate.bind(d, sessionId);
    }

    public void unbindDelegate()
    {
        this.webView.stopLoading();
    }

    /**
     * Each call returns an id one higher than the last, which makes every delegate and guard bound
     * to an earlier id stale.
     */
    public synchronized long newSession()
    {
        return ++sessionId;
    }

    public long getCurrentSessionId()
    {
        return sessionId;
    }

    public void bindWebLoadEvents(WebLoadStateController.WebLoadEvents events)
    {
        this.loadEvents = events;
    }

    public void clearWebLoadEvents(WebLoadStateController.WebLoadEvents events)
    {
        // The field is cleared only when the caller's events are still the bound ones, so an older
        // screen cannot drop a newer screen's events.
        if (this.loadEvents == events)
        {
            this.loadEvents = null;
        }
    }

    public void attachTo(FrameLayout container)
    {
        // Android refuses to add a view that already has a parent, so the view is removed from its
        // old container first.
        if (webView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        container.removeAllViews();
        container.addView(
                webView,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
    }

    public void detach()
    {
        if (webView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    /**
     * The clients receive loadEvents as it is at this call, so bindWebLoadEvents must run first; a
     * later change to the field does not reach them.
     */
    public synchronized void setConfigured()
    {
        webView.setWebViewClient(new UnifiedWebViewClient(delegate, loadEvents));
        webView.setWebChromeClient(new UnifiedWebChromeClient(delegate, loadEvents));

        WebBridgeRegistry.register(webView, jsBridge);
    }

    public SharedJsBridge getSharedJsBridge()
    {
        return this.jsBridge;
    }

    /**
     * Reuse needs a marked load of exactly this URL and a view still showing a real page. For
     * example, after markLoaded(u), canReuse(u) stays true until resetState runs or the view's URL
     * becomes empty or about:blank. A null currentUrl throws at equals.
     */
    public boolean canReuse(String currentUrl)
    {
        if (webView == null)
        {
            return false;
        }

        if (!loaded)
        {
            return false;
        }

        if (loadedUrl == null)
        {
            return false;
        }

        if (!currentUrl.equals(loadedUrl))
        {
            return false;
        }

        String realUrl = webView.getUrl();
        if (realUrl == null || realUrl.isEmpty() || "about:blank".equals(realUrl))
        {
            return false;
        }

        return true;
    }

    public void markLoaded(String url)
    {
        this.loadedUrl = url;
        this.loaded = true;
    }

    public void resetState()
    {
        this.loaded = false;
        this.loadedUrl = null;
    }

    public void clearSsoCookies()
    {
        CookieManager mgr = CookieManager.getInstance();

        // 세션 쿠키 삭제
        mgr.removeSessionCookies(null);

        // 전체 쿠키 삭제
        mgr.removeAllCookies(null);

        // flush writes the cookie store changes to persistent storage.
        mgr.flush();
    }

    /**
     * Stops and blanks the page, drops history and cache, resets the reuse state so canReuse
     * returns false, and deletes all cookies.
     */
    public void clearWebContentHard()
    {
        // 진행 중 로딩 중지
        webView.stopLoading();

        // about:blank 로드
        webView.loadUrl("about:blank");

        // 히스토리 제거
        webView.clearHistory();

        // WebView 내부 캐시 완전 제거
        webView.clearCache(true);

        // URL 상태값 reset
        this.resetState();

        // 쿠키 완전 삭제
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
