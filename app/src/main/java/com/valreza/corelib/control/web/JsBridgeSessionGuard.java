/*
 * Lets the shared JavaScript bridge run a call only while the SSO host's current session id still
 * equals the id captured at construction.
 */
package com.valreza.corelib.control.web;

public class JsBridgeSessionGuard implements SharedJsBridge.JsBridgeSSOInvokeGuard
{
    private final SsoWebViewHost sessionHost;
    private final long sessionId;

    public JsBridgeSessionGuard(SsoWebViewHost host, long ssoSessionId)
    {
        this.sessionHost = host;
        this.sessionId = ssoSessionId;
    }

    @Override
    public boolean canInvoke()
    {
        return this.sessionId == this.sessionHost.getCurrentSessionId();
    }
}
