package com.pririra.service.visualars.textview;

/** Told when the text viewer service may stop. */
public interface TVServiceListener {
    void onStopService();
}
