/*
 * Binds one Java object into a WebView under each name in a fixed list, so page scripts can reach
 * it through any of those global names.
 */
package com.valreza.corelib.control.web;

import android.webkit.WebView;

import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldCategory;

/**
 * <per>
 * 웹뷰에 JavaScript 인터페이스를 등록하는 accessor 클래스
 * </per>
 */
public class WebBridgeRegistry {

    private static final String[] javascriptInterfaceNames = new String[]{
            InterestFieldCategory.decode("")
            , HttpUrlConnection.decode("")
            , InterestFieldCategory.decode("")
            , HttpUrlConnection.decode("")
            , InterestFieldCategory.decode("")
            , HttpUrlConnection.decode("")
    };

    public static void register(WebView webView, Object o) {
        // A null WebView or null object makes the call do nothing.
        if (webView != null && o != null) {
            for (String interfaceName : javascriptInterfaceNames) {
                webView.addJavascriptInterface(o, interfaceName);
            }
        }
    }
}
