/*
 * Hosts a single full-size WebView with JavaScript enabled. Page navigation goes to
 * LinkWebViewClient and browser chrome callbacks go to LayoutChromeClient, and both are given this
 * layout. loadUrl passes straight through to the WebView.
 */
package com.valreza.corelib.component;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class LCCWebViewLayout extends FrameLayout
{
    public WebView webView;

    public LCCWebViewLayout(Context context)
    {
        super(context);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.webView = new WebView(context);
        this.webView.setLayoutParams(params);

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);

        this.webView.setWebViewClient(new LinkWebViewClient(this, context));
        this.webView.setWebChromeClient(new LayoutChromeClient(this));

        this.addView(this.webView);
    }

    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

}
