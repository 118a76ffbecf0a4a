package com.pririra.service.visualars.webview;

/** Told when the web viewer service may stop. */
public interface WVServiceListener {
    void onStopService();
}
