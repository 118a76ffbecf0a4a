// Stand-in for the Kakao SDK entry point (com.kakao.sdk.common, served only by Kakao's own
// repository): keeps the app key it is given; no Kakao service is reached.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {
    private static String appKey;

    private KakaoSdk() {
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}
