/*
 * Defers an NFC start until the web page reports it has finished loading. Once webPageFinished has
 * run, callNfcPage forwards straight to WVClient.startNFC; before that, it stores the arguments,
 * and webPageFinished replays them once. Only one request is held, so a second call before loading
 * overwrites the first. init returns to the not-loaded state and drops any pending request; every
 * method is synchronized on the class, so the flags change together.
 */
package com.pririra.service.tappay;

import com.pririra.service.visualars.webview.WVClient;

public class NfcStart {

    // Holds an NFC request until the web page has finished loading
    private static boolean pageLoaded = false;
    private static boolean nfcPending = false;
    private static boolean pendingOption;
    private static boolean pendingFlag;
    private static String pendingFirstText;
    private static String pendingSecondText;
    private static String pendingThirdText;

    public static synchronized void webPageFinished() {
        pageLoaded = true;
        if (nfcPending) {
            nfcPending = false;
            WVClient.startNFC(pendingOption, pendingFlag, pendingFirstText, pendingSecondText, pendingThirdText);
        }
    }

    public static synchronized void callNfcPage(boolean option, boolean flag, String first, String second, String third) {
        if (pageLoaded) {
            WVClient.startNFC(option, flag, first, second, third);
        } else {
            nfcPending = true;
            pendingOption = option;
            pendingFlag = flag;
            pendingFirstText = first;
            pendingSecondText = second;
            pendingThirdText = third;
        }
    }

    public static synchronized void init() {
        pageLoaded = false;
        nfcPending = false;
        pendingFirstText = null;
        pendingSecondText = null;
        pendingThirdText = null;
    }
}
