/*
 * Creates one LauncherApiData when the class initializes, and getApiData always returns that
 * instance.
 */
package app.callflow;

import com.pririra.launcher.data.LauncherApiData;

public class LauncherApiDataHolder {

    private static final LauncherApiData apiData;

    static {
        apiData = new LauncherApiData();
    }

    private LauncherApiDataHolder() { }

    public static LauncherApiData getApiData() { return apiData; }
}
