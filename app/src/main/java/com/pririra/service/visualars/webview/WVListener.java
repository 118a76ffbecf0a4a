package com.pririra.service.visualars.webview;

/** Events of the web viewer client. */
public interface WVListener {
    void onFinishService();

    void onAlertMessage(String message);
}
