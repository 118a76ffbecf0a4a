/*
 * Checked exception, so callers must catch or declare it; the detail message is optional.
 */
package com.alnolia.secure.anyotp.exception;

public class OTPFileErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public OTPFileErrorException() {
		super();
	}
	
	public OTPFileErrorException(String detailMessage) {
		super(detailMessage);
	}
}
