/*
 * Takes an HTTP page response whose body is Base64 text and decodes it with the supplied BASE64
 * helper. It trims the bytes with SecManager.getTrimZero, turns them into a string and sends that
 * string to the owning DownloadRequest's activity as message 0. The receive callback does nothing.
 * If the charset name is rejected, the exception is printed and no message is sent.
 */
package com.valreza.mainlib.sns.pdf;

import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.AsyncHttpResponseListener;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.util.BASE64;
import com.valreza.corelib.util.message.MsgUtil;
import com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler;

import java.io.UnsupportedEncodingException;

class PdfResponseListener implements AsyncHttpResponseListener {

	final DownloadRequest owner;
	final BASE64 decoder;

	PdfResponseListener(DownloadRequest dl, BASE64 decoder2) {
		this.owner = dl;
		this.decoder = decoder2;
	}

	@Override
	public void receive(AsyncHttpResponseEvent event) {
	}

	@Override
	public void onHttpPageResponse(String method, int iReqUID, String url,
			String page, String exception) {
		byte[] decpage = decoder.decodeWithPlusSlash(page);
		try {
			String urlPattern = new String(SecManager.getTrimZero(decpage),
					CertDialogHandler.decodeString(""));
			MsgUtil.sendMessage(owner.activity, 0, urlPattern);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
