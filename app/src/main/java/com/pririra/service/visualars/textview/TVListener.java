package com.pririra.service.visualars.textview;

/** Events of the text viewer client. */
public interface TVListener {
    void onFinishService();

    void onDisableView();

    void onAlertMessage(String message);
}
