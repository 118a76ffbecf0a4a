package com.valreza.corelib.control.web;

/** WebView 설정 프로필 (ObservableWebView.applyProfile). */
public enum WebViewType {
    NORMAL,
    SSO
}
