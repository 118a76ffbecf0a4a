/*
 * Keeps one LauncherTemporaryData, created when the class loads, and returns that same object to
 * every caller; the holder itself cannot be created.
 */
package app.callflow;

import com.pririra.launcher.data.LauncherTemporaryData;

public class TemporaryDataHolder {
    private static final LauncherTemporaryData temporaryData = new LauncherTemporaryData();

    private TemporaryDataHolder() {
    }

    public static LauncherTemporaryData getTemporaryData() {
        return temporaryData;
    }
}
