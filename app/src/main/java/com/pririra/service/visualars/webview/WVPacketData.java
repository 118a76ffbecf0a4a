/*
 * Holds one packet as a header and a body. The header carries the total packet length as text,
 * from which getBodyLength derives the expected body size and setBody the count still missing.
 * setHeader must come before setBody, or the expected length is 0 and the remainder goes negative.
 */
package com.pririra.service.visualars.webview;

import com.pririra.util.PririRaLog;

import app.callflow.ResourceStrings;

public class WVPacketData {
	
	// | header(9byte) | data(전체length에서 header를 뺀 나머지) |
	private static final String logTag = ResourceStrings.decode("");
	
	private int headerLength = 0;
	private int bodyLength = 0;
	
	private int reminderLength = 0;
	private byte[] header = null;
	private byte[] body = null;
	
	/**
	 * Removes characters matching a ResourceStrings regex, parses the rest and subtracts the 9
	 * header bytes. E.g. text 000000109 with nothing removed gives 100; unparseable text gives 0.
	 */
	public int getBodyLength() {
		if(header == null) return 0;
		
		try {
			int length = Integer.parseInt((new String(header)).replaceAll(ResourceStrings.decode(""), ""));
			int bodyLength = length - 9;
			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + length + ResourceStrings.decode("") + bodyLength);
			return bodyLength;
		} catch(Exception e) {
			return 0;
		}
	}
	

	public int getHeaderLength() {
		return headerLength;
	}


	/**
	 * Overwrites any value from setBodyLength. E.g. 100 expected with 60 received leaves 40
	 * outstanding.
	 */
	public void setBody(byte[] body) {
		this.body = body;
		bodyLength = getBodyLength();
		reminderLength = bodyLength - body.length;
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + bodyLength + ResourceStrings.decode("") +  body.length + ResourceStrings.decode("") + reminderLength);
	}


	public void setHeader(byte[] header) {
		this.header = header;
		headerLength = this.header.length;
	}
	
	
	public void setBodyLength(int length) {
		this.bodyLength = length;
	}


	public byte[] getHeader() {
		return header;
	}
	
	
	public int getReminderLength() {
		return reminderLength;
	}

	public byte[] getBody() {
		return body;
	}
}
