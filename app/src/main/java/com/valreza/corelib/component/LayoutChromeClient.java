package com.valreza.corelib.component;

import android.webkit.WebChromeClient;

class LayoutChromeClient extends WebChromeClient {
    final LCCWebViewLayout layout;

    LayoutChromeClient(LCCWebViewLayout layout) {
        this.layout = layout;
    }
}
