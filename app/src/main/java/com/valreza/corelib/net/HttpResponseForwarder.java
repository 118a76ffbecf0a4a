package com.valreza.corelib.net;

import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.AsyncHttpResponseListener;

// Passes the result code and bytes of an HTTP response on to the request
class HttpResponseForwarder implements AsyncHttpResponseListener {
	final TranRequest req;

	HttpResponseForwarder(TranRequest req) {
		this.req = req;
	}

	@Override
	public void receive(AsyncHttpResponseEvent e) {
		int code = e.getResultCode();
		byte[] body = e.getResultBytes();
		req.onResponse(code, body);
	}

	@Override
	public void onHttpPageResponse(String url, int responseCode, String requestId, String errorMessage, String responseHeader) {
	
	}
}
