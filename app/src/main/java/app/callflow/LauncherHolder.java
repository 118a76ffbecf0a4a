/*
 * Keeps one LauncherPririRa, created when the class loads, and returns that same instance to every
 * caller.
 */
package app.callflow;

import com.pririra.launcher.LauncherPririRa;

public class LauncherHolder {
    private static final LauncherPririRa launcher = new LauncherPririRa();

    public static LauncherPririRa getLauncher() {
        return launcher;
    }

    private LauncherHolder() {
    }
}
