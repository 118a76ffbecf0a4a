/*
 * Holds one WVClientManager, created when the class loads, and returns it to every caller; the
 * holder itself cannot be created.
 */
package app.callflow;

import com.pririra.service.visualars.webview.WVClientManager;

public class WebClientManagerHolder {
    private static final WVClientManager manager = new WVClientManager();

    private WebClientManagerHolder() {
    }

    public static WVClientManager getManager() {
        return manager;
    }
}
