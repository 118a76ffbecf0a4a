// Stand-in for the push SDK's helpers (vendor SDK, not available). A cloud message belongs to the
// push library when its data carries the library's key OWN_KEY; an intent is one the library
// completed when it carries the extra COMPLETED; the library sends such intents to the app under
// the action ACTION_COMPLETED.
package m.client.push.library.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class PushUtils {
    public static final String OWN_KEY = "push_library";
    public static final String COMPLETED = "push_library_completed";
    public static final String ACTION_COMPLETED = "m.client.push.library.ACTION_COMPLETED";

    private PushUtils() {
    }

    /** The data map of a cloud message (its getData()), or null. */
    public static Map<?, ?> dataOf(Object remoteMessage) {
        try {
            Object data = remoteMessage.getClass().getMethod("getData").invoke(remoteMessage);
            return data instanceof Map ? (Map<?, ?>) data : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMorpheusPush(Object remoteMessage) {
        Map<?, ?> data = remoteMessage == null ? null : dataOf(remoteMessage);
        return data != null && data.containsKey(OWN_KEY);
    }

    public static boolean checkValidationOfCompleted(Intent intent, Context context) {
        return intent != null && intent.getBooleanExtra(COMPLETED, false);
    }
}
