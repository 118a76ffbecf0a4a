/*
 * Declares the five callbacks a scrape run reports through: start, step number, data, detail
 * fields and completion.
 */
package com.valreza.mainlib.Scrap;

public interface ScrapCallback {
    void onDataReceived(String str, String str2);
    void onDetailReceived(String str, String str2, int i, String str3, String str4, String str5, String str6);
    void onStarted();
    void onStepChanged(int i);
    void onScrapCompleted(String scrapKey, String serviceCode);
}
