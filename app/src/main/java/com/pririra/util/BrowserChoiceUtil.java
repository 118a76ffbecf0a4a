package com.pririra.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;

/**
 * Opens a URL in the first installed browser of a sequence (a JSON array of package names) that the
 * push payload or the downloaded config gives.
 */
public final class BrowserChoiceUtil {
    private BrowserChoiceUtil() {
    }

    public static boolean startBrowserByPayload(Context context, String url, String sequence) {
        return startBySequence(context, url, sequence);
    }

    public static boolean startBrowserByConfig(Context context, String url, String sequence) {
        return startBySequence(context, url, sequence);
    }

    private static boolean startBySequence(Context context, String url, String sequence) {
        if (context == null || StringUtil.isBlank(url) || StringUtil.isBlank(sequence)) return false;
        try {
            JSONArray packages = new JSONArray(sequence);
            for (int i = 0; i < packages.length(); i++) {
                String pkg = packages.optString(i);
                if (StringUtil.isBlank(pkg)) continue;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(pkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        return false;
    }
}
