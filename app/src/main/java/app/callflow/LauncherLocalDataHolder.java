/*
 * Creates one LauncherLocalData when the class initializes, and getLocalData always returns that
 * same instance.
 */
package app.callflow;

import com.pririra.launcher.data.LauncherLocalData;

public class LauncherLocalDataHolder {

    private static final LauncherLocalData localData;

    static {
        localData = new LauncherLocalData();
    }

    private LauncherLocalDataHolder() { }

    public static LauncherLocalData getLocalData() { return localData; }
}
