/*
 * Wraps WebView with one-time view setup, a scroll callback and settings profiles. Each
 * constructor runs init for focus, scrollbars and a transparent background. applyProfile then
 * applies shared settings and layers NORMAL or SSO specifics on top. onScrollChanged forwards
 * every scroll change to the listener set through setOnScrollChangeObsevaleListener, and destroy
 * detaches the view from its parent before releasing it.
 */
package com.valreza.corelib.control.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.ResourceManager;

public class ObservableWebView extends WebView
{
    private boolean initialized = false;
    private OnScrollChangeListener scrollListener;
    private WebViewType webViewType;

    public interface OnScrollChangeListener
    {
        void onScrollChange(WebView webView, int scrollX, int scrollY, int oldX, int oldY);
    }

    public ObservableWebView(Context context) {
        super(context);
        init();
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The flag makes the setup run once per instance even if init is reached again.
        if (this.initialized) return;
        this.initialized = true;

        setFocusable(true);
        setFocusableInTouchMode(true);

        // 스크롤바
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);

        // A fully transparent ARGB color, so whatever is behind the view shows until page content
        // paints.
        setBackgroundColor(0x00000000);
    }

    public WebViewType getWebViewType()
    {
        return this.webViewType;
    }

    /**
     * Shared settings are applied first and the switch then overrides some of them per type. A
     * null type fails at the switch after the shared settings are already applied. A type other
     * than NORMAL or SSO keeps only the shared settings.
     */
    public void applyProfile(WebViewType type)
    {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);

        settings.setAllowContentAccess(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // File URLs may be loaded, but scripts running in them cannot read other file URLs or
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= 33)
            settings.setAlgorithmicDarkeningAllowed(true);

        // No-cache is the shared default; the SSO branch switches back to LOAD_DEFAULT.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String configValue = ConfigUtil.getString(StringDecoder.decode(""), "");
        // Appends, in order, a fixed segment, the current theme, a second fixed segment and the
        // configured value to the platform's default agent string.
        settings.setUserAgentString(new StringBuilder().append(settings.getUserAgentString()).append(OrderSettingItemList.decryptString("")).append(ResourceManager.getTheme()).append(StringDecoder.decode("")).append(configValue).toString());

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is a per-WebView setting, so this instance is passed in.
        cookieManager.setAcceptThirdPartyCookies(this, true);

        switch (type)
        {
            case NORMAL:
            {
                // NORMAL keeps zoom off and returns, leaving the no-cache mode in place.
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                return;
            }
            case SSO:
            {
                // SSO pages block http subresources inside https pages, zoom by pinch with no
                // on-screen buttons, lay out to the page's viewport width and use normal caching.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

                // 새 창 열기 지원
                settings.setJavaScriptCanOpenWindowsAutomatically(true);

                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);

                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);

                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
            }
        }
    }


    public void setDomStorageEnabledSafe(boolean enabled)
    {
        WebSettings wSet = this.getSettings();
        wSet.setDomStorageEnabled(enabled);
    }

    public void setZoomEnabled(boolean enabled)
    {
        // Display controls stay off in both cases, so zoom, when enabled, works by gesture with no
        // on-screen buttons.
        WebSettings wSet = this.getSettings();
        wSet.setSupportZoom(enabled);
        wSet.setBuiltInZoomControls(enabled);
        wSet.setDisplayZoomControls(false);
    }

    public void setCacheModeSafe(int cacheMode)
    {
        WebSettings wSet = this.getSettings();
        wSet.setCacheMode(cacheMode);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The base handling runs first; the listener then gets the new x and y followed by the old
        // x and y.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null)
        {
            scrollListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    /**
     * 부모 뷰에서 분리하고 하위 뷰를 제거한 뒤 WebView를 해제한다.
     */
    @Override
    public void destroy()
    {
        // Removing the view from its parent first means the layout no longer holds or draws the
        // WebView that is about to be destroyed.
        ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup)
        {
            ((ViewGroup)(parent)).removeView(this);
        }

        try
        {
            // A failure here is only logged, so super.destroy still runs.
            this.removeAllViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.destroy();
    }

    public void setOnScrollChangeObsevaleListener(OnScrollChangeListener listener)
    {
        this.scrollListener = listener;
    }

    public OnScrollChangeListener getOnScrollChangeListener()
    {
        return this.scrollListener;
    }
}
