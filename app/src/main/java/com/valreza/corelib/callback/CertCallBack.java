/*
 * Single callback that delivers an action type string with untyped data.
 */
package com.valreza.corelib.callback;

/**
 * 공동인증서 콜백
 */
public interface CertCallBack {
    public void callBack(String actionType, Object data );
}
