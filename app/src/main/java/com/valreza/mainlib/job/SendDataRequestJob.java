/*
 * Sends an optional request to the server. onExecute reads a boolean flag from a section of the
 * system settings and, when it is true, builds a one-field request and submits it through
 * TranRequestManager. The job completes and moves on straight after submitting, so no reply is
 * awaited, and onData and onPush ignore anything that arrives.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.net.util.DataBuilder;
import com.valreza.corelib.shared.Default;
import com.valreza.mainlib.Scrap.TextDecoder;
import com.ixlevia.main.Job2;
import com.ixlevia.main.MessageListener;
import com.ixlevia.main.SecurePrefs;
import com.lanvatix.engine.net.data.RequestTranInfo;

import org.json.JSONObject;

/**
 * 서버에 데이터 요청을 전송하는 조업
 */
public class SendDataRequestJob extends Job2 implements MessageListener {
	@Override
	public void onStart() {
		setName(TextDecoder.decodeText(""));
	}

	@Override
	public void onExecute() {
		//환경설정
		JSONObject system = (JSONObject) Default.getInstance(getContext()).get(SecurePrefs.decode((Object) ""));
		JSONObject sendData = system.optJSONObject(TextDecoder.decodeText(""));

		boolean doSendData = false;
		if (sendData != null) {
			try {
				// A missing or non-boolean value throws; the catch treats that as false, so the
				// request is skipped.
				doSendData = sendData.getBoolean("");
			}
			catch (Exception e) {
				e.printStackTrace();
				doSendData = false;
			}
		}

		if (doSendData) {
			sendRequest();
		}

		// Reached whether or not a request was sent, so this job never blocks the chain.
		completeWith(1);

		//job 완료 처리
		notifyNext();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onData(int nTrNo, byte[]	data, int length) {
	}

	@Override
	public void onPush(int nTrNo, int nLevel, String strTrCode, String strMsg) {
	}

	private void sendRequest() {
		DataBuilder dBld = new DataBuilder(1);
		dBld.setStringNE(SecurePrefs.decode((Object) ""), 1);
		byte[] pReqData = dBld.getBuffer();

		RequestTranInfo tranInfo = new RequestTranInfo();
		tranInfo.setXWin(4);
		tranInfo.setYWin(1);
		tranInfo.setApPos((byte) 88);
		tranInfo.setTrCode(TextDecoder.decodeText(""));
		tranInfo.setReqData(pReqData);
		tranInfo.setTimeOut(10);
		// The returned transaction number is not kept, since no reply is handled.
		TranRequestManager.getInstance().requestDataWithInfo(tranInfo, this);
	}
}
