/*
 * Adapts an Android IsoDep NFC connection to the emvnfccard IProvider interface, so that library's
 * parser can send APDU commands to a card and read its answer bytes. setmTagCom must supply the
 * connection before getAt or transceive is called, since both use mTagCom directly. transceive
 * also logs each raw response, its pretty-printed form and the status word detail.
 */
package com.pririra.payment;

import android.nfc.tech.IsoDep;
import android.util.Log;

import com.github.devnied.emvnfccard.enums.SwEnum;
import com.github.devnied.emvnfccard.exception.CommunicationException;
import com.github.devnied.emvnfccard.parser.IProvider;
import com.github.devnied.emvnfccard.utils.TlvUtil;
import fr.devnied.bitlib.BytesUtils;

import java.io.IOException;

import app.callflow.ResourceStrings;

/**
 * {@link IProvider} 의 안드로이드폰용 구현체
 */
public class PcscProvider implements IProvider {

	private static final String TAG = ResourceStrings.get("");
	private IsoDep mTagCom;

	/**
	 * Answer-To-Reset 또는 historyBytes 값을 반환한다.
	 * @see com.github.devnied.emvnfccard.parser.IProvider#getAt()
	 */
	@Override
	public byte[] getAt() {
		// Historical bytes exist for NFC-A cards. When they are null, the higher-layer response
		// used by NFC-B cards is tried instead.
		byte[] HiLayerResponse = mTagCom.getHistoricalBytes();
		if(HiLayerResponse == null)///  인식못하변 한번더~~~
			HiLayerResponse = mTagCom.getHiLayerResponse();
		return HiLayerResponse;
	}

	public void setmTagCom(IsoDep mTagCom) {
		this.mTagCom = mTagCom;
	}

	/**
	 * 디바이스에서 전송할 명령을 카드로 전송하고 응답메세지를 받아 반환한다.
	 * @see com.github.devnied.emvnfccard.parser.IProvider#transceive(byte[])
	 */
	@Override
	public byte[] transceive(byte[] commandAPDU) throws CommunicationException {

		byte[] SendResponse = null;
		try {
			mTagCom.getTag();
			// When the tag is not connected, no command is sent and null is returned.
			if(mTagCom.isConnected()) {
				SendResponse = mTagCom.transceive(commandAPDU);
			}

		} catch (IOException e) {
			// Wrapped in the library's CommunicationException, which the IProvider signature
			// declares.
			throw new CommunicationException(e.getMessage());
		}
		Log.d(ResourceStrings.get(""), ResourceStrings.get("") + BytesUtils.bytesToString(SendResponse));

		// Decoding here is for logging only. Any failure is swallowed, so even a malformed
		// response is still returned unchanged.
		try {
			String parseData = TlvUtil.prettyPrintAPDUResponse(SendResponse);
			Log.d(ResourceStrings.get(""), ResourceStrings.get("") + parseData);
			SwEnum sw = SwEnum.getSW(SendResponse);
			if (sw != null) 
				Log.d(ResourceStrings.get(""), ResourceStrings.get("") + sw.getDetail());
		} catch (Exception e) {}

		return SendResponse;
	}
}
