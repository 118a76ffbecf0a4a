/*
 * Declares what the web clients need from the hosting control: control and form lookups, UI
 * feedback such as the wait cursor, scroll bars and font size, launching of other apps or viewers,
 * dialogs, and event firing. Two default methods derive their values from the others.
 */
package com.valreza.corelib.control.web;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;

import java.util.HashMap;

public interface WebClientDelegate {
    String getCtlName();

    FormManager getFormMgrOrNull();

    ControlManager getCtrlMgr();

    WebChromeClient getFullScreenChromeClient();

    boolean isImportNull();

    boolean isExplorer();

    int getCtlFontSize();

    void addWaitCursor();

    void clearWaitCursor();

    boolean isClearCache();

    boolean isVisitedHistory();

    void clearWebCache(WebView webView, boolean redirect);

    void fireEvent(String src, String type, String name, String value);

    boolean isRedirect();

    Activity getActivityOrNull();

    void openPdfViewer(Activity activity, String src);

    Context getContextOrNull();

    boolean runSchemeApp(String url);

    void openExternalBrowser(String url);

    boolean showWindow(Message msg, boolean isDialog, boolean isUserGesture);

    void setFontResize(int i);

    void setScrollBarEnabled(boolean b);

    void setFontSizeText(String value);

    void showJSConfirm(boolean confirm, String title, String message, JsResult result);

    void showFileChooserDlg(HashMap<String, Object> values);

    /**
     * A form manager counts as attached whenever getFormMgrOrNull returns non-null; the clients
     * check this before most form events.
     */
    default boolean hasFormMgr() {
        return getFormMgrOrNull() != null;
    }

    /**
     * Resolves the name through the control manager, so getCtrlMgr must not return null whenever
     * an event is fired.
     */
    default String getFullEventCtlName() {
        return getCtrlMgr().getFullEventCtlName(getCtlName());
    }
}
