/*
 * Holds the object exposed to page JavaScript and turns each exposed call into a call on the
 * current JsBridgeTarget. Every exposed method first asks isInvocationAllowed. That check needs a
 * target and, if a guard is set, the guard's consent. The method then reads the target once into a
 * local and calls it. setTarget and setSSOInvocationGuard may change either value at any time.
 * decodeString is a separate static helper that XORs characters.
 */
package com.valreza.corelib.control.web;

import android.webkit.JavascriptInterface;

/**
 * WebView ↔ Native 간 JavaScript Bridge 통합 클래스
 */
public final class SharedJsBridge
{
    /**
     * Both fields are volatile because JavaScript calls arrive on a thread other than the UI
     * thread, and each call must see the latest value set.
     */
    private volatile JsBridgeTarget target;
    private volatile JsBridgeSSOInvokeGuard ssoGuard;

    public interface JsBridgeTarget
    {
        void onAnimationFinish(String scriptId);
        void onClickButton(String objId);
        void updateDocumentWidth(String width);
        void onSubmit(String data);
        void onFinish();
        void onMydataFinish(String result);
        void agree(String agreeData, String nonAgreeData);
        void cancel();
        void sendMessageToScreen(String s);
        void setBackPressIntercept(boolean b);
    }

    public interface JsBridgeSSOInvokeGuard
    {
        boolean canInvoke();
    }

    public void setTarget(JsBridgeTarget target)
    {
        this.target = target;
    }

    public void setSSOInvocationGuard(JsBridgeSSOInvokeGuard guard)
    {
        this.ssoGuard = guard;
    }

    /**
     * With no target, every call is dropped. With no guard, every call passes. Otherwise the guard
     * decides, as JsBridgeSessionGuard does by session id.
     */
    private boolean isInvocationAllowed()
    {
        if (this.target == null)
        {
            return false;
        }

        JsBridgeSSOInvokeGuard guard = this.ssoGuard;
        return guard == null || guard.canInvoke();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onAnimationFinish(String scriptId)
    {
        if (!this.isInvocationAllowed()) return;
        // The target is read into a local because it may change between the check and the call;
        // the local keeps the null test and the invocation on the same object.
        JsBridgeTarget t = this.target;
        if (t != null) t.onAnimationFinish(scriptId);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onClickButton(String objId)
    {
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.onClickButton(objId);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void getDocWidth(String width)
    {
        // Exposed to JavaScript as getDocWidth but forwarded to updateDocumentWidth.
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.updateDocumentWidth(width);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onSubmit(String data)
    {
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.onSubmit(data);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onFinish()
    {
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.onFinish();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onMydataFinish(String result)
    {
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.onMydataFinish(result);
    }

    // 약관 동의 시 호출 가능한 콜백 함수
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void agree(String agreeData, String nonAgreeData)
    {
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.agree(agreeData, nonAgreeData);
    }

    // 약관 미동의 시 호출 가능한 콜백 함수
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void cancel()
    {
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.cancel();
    }

    /**
     * HTML에서 전달한 요청을 현재 Screen으로 전달한다.
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void SendMessageToScreen(String sendId)
    {
        // The JavaScript-visible name starts with a capital S, unlike the target method it
        // forwards to.
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.sendMessageToScreen(sendId);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setBackPressIntercept(boolean ynBack)
    {
        if (!this.isInvocationAllowed()) return;
        JsBridgeTarget t = this.target;
        if (t != null) t.setBackPressIntercept(ynBack);
    }

    /**
     * Walks from the last character toward the first, XORing the last with 0x1e, the one before it
     * with 0x13, and so on alternately. For a three-character input, indices 2 and 0 use 0x1e and
     * index 1 uses 0x13. A non-String argument throws ClassCastException, and null throws on
     * length.
     */
    public static String decodeString(Object object)
    {
        String input = (String) object;
        int length = input.length();
        char[] result = new char[length];

        int i;
        for (i = length - 1; i >= 0; i -= 2)
        {
            result[i] = (char) (input.charAt(i) ^ 0x1e);

            // Stops when the pair has no left element; this happens for odd lengths, after index 0
            // has just been handled.
            if (i - 1 < 0)
            {
                break;
            }

            result[i - 1] = (char) (input.charAt(i - 1) ^ 0x13);
        }
        return new String(result);
    }
}
