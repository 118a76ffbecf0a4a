// Stand-in for the push SDK's logger (vendor SDK, not available): writes to Logcat.
package m.client.push.library.common;

import android.util.Log;

public final class Logger {
    private static final String TAG = "PushLibrary";

    private Logger() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
