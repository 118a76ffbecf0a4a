/*
 * Bridges HTTP response events into a TranRequest: receive passes each event's result code and its
 * result data, turned into bytes, to the handler's onResponse. Page responses are ignored.
 */
package com.valreza.corelib.net;

import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.AsyncHttpResponseListener;

class ResponseAdapter implements AsyncHttpResponseListener {

    final TranRequest handler;

    ResponseAdapter(TranRequest handler) {
        this.handler = handler;
    }

    @Override
    public void receive(AsyncHttpResponseEvent response) {
        int code = response.getResultCode();
        byte[] buffer = response.getResultData().getBytes();
        handler.onResponse(code, buffer);
    }

    @Override
    public void onHttpPageResponse(String domainName, int requestId, String resultUrl, String resultString, String errorString) {

    }
}
