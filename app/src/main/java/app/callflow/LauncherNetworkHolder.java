/*
 * Keeps one LauncherNetworkInterface built at class load and hands the same shared instance to
 * every caller; the private constructor stops anyone from making another holder.
 */
package app.callflow;

import com.pririra.network.LauncherNetworkInterface;

public class LauncherNetworkHolder {
    private static final LauncherNetworkInterface networkInterface = new LauncherNetworkInterface();

    private LauncherNetworkHolder() {
    }

    public static LauncherNetworkInterface getNetworkInterface() {
        return networkInterface;
    }
}
