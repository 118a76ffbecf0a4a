/*
 * Inputs for an authenticate call. The nested Transaction is created when the object is
 * constructed, so transaction is not null on a new instance. Its content type enum has a single
 * value.
 */
package com.zalravia.auth.uaf.asm.obj;

public class AuthenticateIn extends UAFObject {
	public String appID;
	public String finalChallenge;
	public String username;
	public String clientcert;
	
	public static class Transaction {
		public enum CONTENT_TYPE {
			TR_STRING
		};
		
		public CONTENT_TYPE contentType;
		public byte[] tcDisplayPNGCharacteristics;
		public byte[] contentData;
	}
	public Transaction transaction = new Transaction();
}
