/*
 * Holds a TLV tag, its length and the raw verification-token bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_USERVERIFY_TOKEN {
	public short Tag;
	public short Length;
	public byte[] VerificationToken;
}
