/*
 * Keeps the single current banner in a process-wide static slot; init stops any existing banner
 * before clearing the slot, so replacing it leaves no old banner on screen.
 */
package com.pririra.service.callquest.infopush;

public class InfoPushViewData {
    private static InfoPushView bannerWebView = null;

    public synchronized static void setBannerWebView(InfoPushView bannerWebView) {
        InfoPushViewData.bannerWebView = bannerWebView;
    }

    public synchronized static void init() {
        if (InfoPushViewData.bannerWebView != null) {
            InfoPushViewData.bannerWebView.stop();
        }
        setBannerWebView(null);
    }
    public synchronized static InfoPushView getBannerWebView() {
        return bannerWebView;
    }

}
