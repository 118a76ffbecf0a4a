/*
 * Holds an error code and an error message, both fixed at construction and exposed only through
 * read accessors.
 */
package com.pririra.service.visualars.webview;

public class WVNFCFailure {
	private final String errorCode;
	private final String errorMessage;
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public WVNFCFailure(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public String getErrorCode(){
		return this.errorCode;
	}
}
