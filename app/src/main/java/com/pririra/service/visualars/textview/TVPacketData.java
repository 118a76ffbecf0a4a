/*
 * Holds one received frame as raw header and body bytes, and derives from the header how many body
 * bytes are expected and how many are still missing. setHeader must come before setBody, since
 * setBody reads the header to compute both lengths.
 */
package com.pririra.service.visualars.textview;

import com.pririra.util.PririRaLog;

import app.callflow.ResourceStrings;

public class TVPacketData {
	
	private final static String HEADER_PATTERN 	= ResourceStrings.getString("");
	private int headerLength;
	private byte[] header 	= null;
	private byte[] body		= null;
	private int bodyLength; // body 길이
	/**
	 * Expected body length minus bytes received; positive means more body is still due.
	 */
	private int reminderLength; // body의 나머지 길이
	
	public TVPacketData() {
	}
	
	/**
	 * Re-parses the header on every call, dropping matches of a resource regex before
	 * Integer.parseInt, then subtracts the 9-character length field: header "109" gives 100. Any
	 * failure, such as a null header or non-digits, returns 0. It never reads the bodyLength
	 * field.
	 */
	public int getBodyLength() {
		
		try {
			
			final String temp = (new String(this.header)).replaceAll(ResourceStrings.getString(""), "");
			final int total = Integer.parseInt(temp);
			final int result = total - 9; // 9자리 길이 헤더를 뺌
			
			PririRaLog.d(ResourceStrings.getString(""), new StringBuilder().insert(0, ResourceStrings.getString("")).append(total).append(ResourceStrings.getString("")).append(result).toString());
			
			return result;
			
		} catch(Exception e) {
			
			return 0;
			
		}
		
	}
	
	public int getHeaderLength() {
	
		return this.headerLength;
		
	}
	
	public void setBody(final byte[] body) {
		
		this.body = body;
		this.bodyLength = getBodyLength();
		// With 100 bytes expected and 60 given, reminderLength is 40; without a header it becomes
		// 0 - 60 = -60.
		this.reminderLength = this.bodyLength - body.length;
		PririRaLog.d(ResourceStrings.getString(""), new StringBuilder().insert(0, ResourceStrings.getString("")).append(this.bodyLength).append(ResourceStrings.getString("")).append(body.length).append(ResourceStrings.getString("")).append(this.reminderLength).toString());
		
	}
	
	public void setHeader(final byte[] header) {
		
		this.header = header;
		this.headerLength = header.length;
		
	}
	
	// body의 길이를 설정합니다.
	public void setBodyLength(final int length) {
		
		// Changes only the field; reminderLength is not recomputed, and getBodyLength still
		// returns the value parsed from the header.
		this.bodyLength = length;
		
	}
	
	// 헤더 정보를 반환합니다.
	public byte[] getHeader() {
		
		return this.header;
		
	}
	
	public int getReminderLength() {
		
		return this.reminderLength;
		
	}
	
	// body 정보를 반환합니다.
	public byte[] getBody() {
		
		return this.body;
		
	}
	
}
