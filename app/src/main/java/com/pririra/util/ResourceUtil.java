package com.pririra.util;

import android.content.Context;

/** Looks up the SDK's resources by name (the host app's package first, then the framework's). */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getIdentifier(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) id = context.getResources().getIdentifier(name, type, "android");
        return id;
    }
}
