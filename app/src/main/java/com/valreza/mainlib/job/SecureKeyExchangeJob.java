/*
 * Exchanges a security key with the server. onExecute first restores a saved secure key from the
 * system settings into SecManager, then sends the shared request key as a transaction through
 * TranRequestManager. The reply reaches onData, is matched by transaction number and is handed to
 * SecManager. Success ends the job with succeed(0); a missing key, a failed send, a negative
 * result or any push shows an alert and fails the job.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.StringDecoder;
import com.lumensoft.ks.KSBase64;
import com.ixlevia.main.Job2;
import com.ixlevia.main.MessageListener;
import com.lanvatix.engine.net.data.RequestTranInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 서버와의 보안키 교환 조업
 */
public class SecureKeyExchangeJob extends Job2 implements MessageListener {
	private final String tag = "";
	/**
	 * Transaction numbers of pending requests, where -1 means none is pending; onData resets a
	 * number to -1 once its reply is handled, so a repeated reply with that number is ignored.
	 */
	private int sharedReqTrNo = -1, encKeyTrNo = -1;

	@Override
	public void onStart() {
		setName(StringDecoder.decodeText((Object) ""));
	}

	@Override
	public void onExecute() {
		//저장해둔 보안키가 있으면 복원한다.
		JSONObject system = (JSONObject) Default.getInstance(getContext()).get(StringDecoder.decodeText((Object) ""));
		JSONObject objSecureKey = system.optJSONObject(StringDecoder.decodeText((Object) ""));
		if (objSecureKey != null) {
			String sec = objSecureKey.optString(StringDecoder.decodeText((Object) ""));
			// The saved value is Base64 text that is decoded and then unwrapped by MVEncData; an
			// empty value is skipped.
			if (sec != null && sec.length() > 0) {
				MVEncData encData = new MVEncData();
				encData.setEncData(KSBase64.decode(sec));
				// Applied only when SecManager has no key yet, so a key already set in this
				// process takes precedence over the saved copy.
				if (SecManager.getSecureKey() == null && encData.getData().length() > 0) {
					SecManager.setSecureKey(encData.getData().getBytes());
				}
			}
		}

		requestSharedKey();
	}

	@Override
	public void onStop() {

	}

	private void requestSharedKey() {
		byte[] sharedReq = SecManager.getSharedReqKey();
		if (sharedReq == null) {
			// Without a shared request key there is nothing to send, so the job fails with an
			// alert.
			requestSharedKey(true);
			return;
		}

		RequestTranInfo tranInfo = new RequestTranInfo();
		tranInfo.setXWin(1);
		tranInfo.setYWin(1);
		tranInfo.setMessageType((byte) 0x80);
		tranInfo.setApPos((byte) 88);
		tranInfo.setTrCode(StringDecoder.decodeText((Object) ""));
		tranInfo.setReqData(sharedReq);

		// Kept so onData can recognise this reply; a negative number means the request was not
		// sent.
		sharedReqTrNo = TranRequestManager.getInstance().requestDataWithInfo(tranInfo, this);

		if (sharedReqTrNo < 0) {
			requestSharedKey(true);
		}
	}

	private void setSharedEncKey(byte[] data, int length) {
		if (data == null || length <= 0) {
			requestSharedKey(true);
			return;
		}

		byte[] encKey = new byte[length];
		// Copies only the first length bytes, because the buffer may be longer than the valid
		// data.
		System.arraycopy(data, 0, encKey, 0, length);

		int result = SecManager.setSharedEncKey(encKey);
		//엔진에서 재시도가 필요하다고 알린 경우...
		if (result == -100 && SecManager.getRetryExchangeSharedKey()) {
			// Sends the same request again instead of failing. No retry count is kept here, so
			// repeated -100 results with the retry flag set keep the exchange going.
			requestSharedKey();
			return;
		}
		else if (result < 0) {			// 키교환 실패
			requestSharedKey(true);
		}
		else {							//키교환 성공
			succeed(0);
		}
	}

	/**
	 * Shows an alert when showMsg is true and then fails the job with code 1; every error path in
	 * this class calls it with true.
	 */
	private void requestSharedKey(boolean showMsg) {
		if (showMsg) {
			String msg = StringDecoder.decodeText((Object) "");
			Util.showAlert(getContext(), "", msg);
		}

		fail(1);
	}

	private void checkEncKey(byte[] data, int length) {
		if (data == null || length <= 0) {
			requestSharedKey(true);
			return;
		}

		try {
			// An unsupported charset name throws, which is caught below and fails the job.
			String sData = new String(data, 0, length, StringDecoder.decodeText((Object) ""));
			String[] token = sData.split("");
			// The reply must split into exactly two tokens whose first token equals the expected
			// text; any other shape fails.
			if (token.length != 2 || !token[0].equals(StringDecoder.decodeText((Object) ""))) {
				requestSharedKey(true);
				return;
			}

			token[1].length();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			requestSharedKey(true);
			return;
		}

		succeed(0);
	}

	@Override
	public void onData(int nTrNo, byte[] data, int length) {
		// Replies are routed by transaction number, and numbers that match neither pending request
		// are ignored.
		if (nTrNo == sharedReqTrNo) {		//공유키 요청 결과
			sharedReqTrNo = -1;
			setSharedEncKey(data, length);
		}
		else if (nTrNo == encKeyTrNo) {		//통신키 유효성 검증 결과
			encKeyTrNo = -1;
			checkEncKey(data, length);
		}
	}

	@Override
	public void onPush(int nTrNo, int nLevel, String strTrCode, String strMsg) {
		// Both branches fail the job with an alert, so any push at any level ends the exchange.
		if (nLevel == 1) {
			requestSharedKey(true);
		}
		else {
			requestSharedKey(true);
		}
	}
}
