/*
 * Holds one PushTokenThread, created when the class loads, and hands out that same object; the
 * holder itself cannot be created.
 */
package app.callflow;

import com.pririra.launcher.PushTokenThread;

public class PushTokenThreadHolder {
    private static final PushTokenThread pushTokenThread = new PushTokenThread();

    private PushTokenThreadHolder() {
    }

    public static PushTokenThread getPushTokenThread() {
        return pushTokenThread;
    }
}
