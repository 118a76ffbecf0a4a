/*
 * Checked exception, so callers must catch or declare it; the detail message is optional.
 */
package com.alnolia.secure.anyotp.exception;

public class OTPKeyErrorException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public OTPKeyErrorException() {
		super();
	}
	
	public OTPKeyErrorException(String detailMessage) {
		super(detailMessage);
	}

}
