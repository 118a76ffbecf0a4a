/*
 * WebView client that decides where each link goes. Web URLs and about:blank load in the same
 * WebView. URLs with the ZipInt-provided prefix are parsed as intent URIs and started as browsable
 * activities. Other URLs go to AppUtil.runSchemeApp, and if it declines they load in the WebView.
 * Every path returns true.
 */
package com.valreza.corelib.component;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreza.corelib.net.util.ZipInt;
import com.valreza.corelib.util.AppUtil;

import java.net.URISyntaxException;

class LinkWebViewClient extends WebViewClient {
    final LCCWebViewLayout layout;
    final Context context;

    LinkWebViewClient(LCCWebViewLayout layout, Context paramContext) {
        this.layout = layout;
        this.context = paramContext;
    }

    public void onPageFinished(WebView paramWebView, String paramString) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.equals("about:blank")) {
            view.loadUrl(url);
            return true;
        }
        if (url.startsWith(ZipInt.decodeString(""))) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the system resolves the target from the
                    // intent's action, data and categories.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                }
                return true;
            } catch (URISyntaxException e) {
                // A malformed URI falls through to the scheme-app and WebView steps.
                e.printStackTrace();
            }
        }
        if (AppUtil.runSchemeApp(context, url, "")) {
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
