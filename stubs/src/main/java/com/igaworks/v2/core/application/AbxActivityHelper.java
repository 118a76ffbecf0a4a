// Stand-in for the marketing-event SDK's initializer (com.igaworks.v2.core.application): keeps the
// keys it is given; nothing is sent.
package com.igaworks.v2.core.application;

import android.content.Context;

public final class AbxActivityHelper {
    private static String appKey;

    private AbxActivityHelper() {
    }

    public static void initializeSdk(Context context, String key, String secretKey) {
        appKey = key;
    }

    public static boolean isInitialized() {
        return appKey != null;
    }
}
