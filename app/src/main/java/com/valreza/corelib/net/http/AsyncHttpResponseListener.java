/*
 * Receives either a whole AsyncHttpResponseEvent or a page response's separate fields.
 */
package com.valreza.corelib.net.http;

public interface AsyncHttpResponseListener {
    void receive(AsyncHttpResponseEvent event);
    void onHttpPageResponse(String tag, int httpCode, String msg, String attach, String targetId);
}
