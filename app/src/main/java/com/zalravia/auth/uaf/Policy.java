/*
 * Authenticator selection policy made of two MatchCriteria arrays, one accepted and one
 * disallowed, and both start null. Each criteria object is a mutable record whose only explicit
 * default is available = false.
 */
package com.zalravia.auth.uaf;

public class Policy {
	public MatchCriteria[] accepted;
	public MatchCriteria[] disallowed;

	public static class MatchCriteria {
		public short authenticationAlgorithms;
		public long userVerification;
		public short keyProtection;
		public short matcherProtection;
		public short[] attestationTypes;
		public long attachmentHint;
		public short tcDisplay;
		public String aaid;
		public String[] vendorID;
		public String[] keyIDs;
		public boolean available = false;
		public String[] assertionSchemes;
		public short authenticatorVersion;
		public Extension[] exts;
	}
}
