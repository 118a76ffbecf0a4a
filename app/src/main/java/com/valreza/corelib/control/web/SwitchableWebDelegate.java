/*
 * Stands between the shared WebView's clients and whichever screen delegate is bound. Each
 * WebClientDelegate call is forwarded only while the bound session id equals the host's current
 * one. Otherwise, or with nothing bound, queries return fixed defaults (null, empty string, false
 * or 1) and actions do nothing. getFormMgrOrNull, getContextOrNull, getActivityOrNull and
 * getFullScreenChromeClient read the bound delegate without the session check. hasFormMgr and
 * getFullEventCtlName use the interface defaults on this object.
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

public class SwitchableWebDelegate implements WebClientDelegate
{
    /**
     * The source of the current session id that each bound id is compared against.
     */
    private final SsoWebViewHost host;

    public SwitchableWebDelegate(SsoWebViewHost host)
    {
        this.host = host;
    }

    /**
     * Both fields are volatile, so a reader on another thread sees the values last written by
     * bind.
     */
    private volatile WebClientDelegate delegate;
    private volatile long sessionId;

    /**
     * Replacing the pair lets one WebView serve screens in turn; the id should come from
     * host.newSession so that the check in getActiveDelegate passes.
     */
    public void bind(WebClientDelegate d, long sessionId)
    {
        this.delegate = d;
        this.sessionId = sessionId;
    }

    /**
     * Example: bind(d, 3) with the host at 3 returns d. After host.newSession moves the host to 4,
     * this returns null and every guarded call falls back to its default until a new bind uses 4.
     */
    private WebClientDelegate getActiveDelegate()
    {
        if (delegate == null) return null;
        if (sessionId != host.getCurrentSessionId())
        {
            // 세션이 바뀌었으면 → 이전 Delegate는 완전 무시
            return null;
        }
        return delegate;
    }

    @Override
    public FormManager getFormMgrOrNull()
    {
        // No session check here, so a delegate bound under an older session still answers.
        return (delegate != null) ? delegate.getFormMgrOrNull() : null;
    }

    @Override
    public ControlManager getCtrlMgr()
    {
        WebClientDelegate d = getActiveDelegate();
        return (d != null) ? d.getCtrlMgr() : null;
    }

    @Override
    public String getCtlName()
    {
        WebClientDelegate d = getActiveDelegate();
        return (d != null) ? d.getCtlName() : "";
    }

    @Override
    public Context getContextOrNull()
    {
        return (delegate != null) ? delegate.getContextOrNull() : null;
    }

    @Override
    public Activity getActivityOrNull()
    {
        return (delegate != null) ? delegate.getActivityOrNull() : null;
    }

    @Override
    public boolean isImportNull()
    {
        WebClientDelegate d = getActiveDelegate();
        return (d != null) ? d.isImportNull() : false;
    }

    @Override
    public boolean isExplorer()
    {
        WebClientDelegate d = getActiveDelegate();
        return (d != null) ? d.isExplorer() : false;
    }

    @Override
    public boolean isRedirect()
    {
        WebClientDelegate d = getActiveDelegate();
        return (d != null) ? d.isRedirect() : false;
    }
    
    @Override
    public boolean isVisitedHistory()
    {
        WebClientDelegate d = getActiveDelegate();
        return (d != null) ? d.isVisitedHistory() : false;
    }

    @Override
    public boolean isClearCache()
    {
        WebClientDelegate d = getActiveDelegate();
        return (d != null) ? d.isClearCache() : false;
    }

    @Override
    public int getCtlFontSize()
    {
        WebClientDelegate d = getActiveDelegate();
        // 1 is returned when no session-valid delegate is bound.
        return (d != null) ? d.getCtlFontSize() : 1;
    }

    @Override
    public void setFontResize(int size)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.setFontResize(size);
    }

    @Override
    public void setFontSizeText(String ctlName)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.setFontSizeText(ctlName);
    }

    @Override
    public boolean hasFormMgr()
    {
        // Runs the interface default on this object instead of forwarding, so any override in the
        // bound delegate is not consulted.
        return WebClientDelegate.super.hasFormMgr();
    }

    @Override
    public String getFullEventCtlName()
    {
        return WebClientDelegate.super.getFullEventCtlName();
    }

    @Override
    public void fireEvent(String eventName, String objectName, String param, String script)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.fireEvent(eventName, objectName, param, script);
    }

    @Override
    public void clearWaitCursor()
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.clearWaitCursor();
    }

    @Override
    public void addWaitCursor()
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.addWaitCursor();
    }

    @Override
    public void setScrollBarEnabled(boolean enabled)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.setScrollBarEnabled(enabled);
    }

    @Override
    public void openExternalBrowser(String url)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.openExternalBrowser(url);
    }

    @Override
    public void openPdfViewer(Activity a, String url)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.openPdfViewer(a, url);
    }

    @Override
    public boolean runSchemeApp(String url)
    {
        WebClientDelegate d = getActiveDelegate();
        // Returns false when no session-valid delegate is bound.
        return (d != null) ? d.runSchemeApp(url) : false;
    }

    @Override
    public void clearWebCache(WebView webView, boolean includeDiskFiles)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.clearWebCache(webView, includeDiskFiles);
    }

    @Override
    public WebChromeClient getFullScreenChromeClient()
    {
        // No session check here, like getContextOrNull.
        return (delegate != null) ? delegate.getFullScreenChromeClient() : null;
    }

    @Override
    public boolean showWindow(Message message, boolean b, boolean b1)
    {
        WebClientDelegate d = getActiveDelegate();
        return (d != null) ? d.showWindow(message, b, b1) : false;
    }

    @Override
    public void showJSConfirm(boolean b, String s, String s1, JsResult jsResult)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.showJSConfirm(b, s, s1, jsResult);
    }

    @Override
    public void showFileChooserDlg(HashMap<String, Object> map)
    {
        WebClientDelegate d = getActiveDelegate();
        if (d != null) d.showFileChooserDlg(map);
    }
}
