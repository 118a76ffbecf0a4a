/*
 * Holds a TLV tag, its length and the raw challenge bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_FINAL_CHALLENGE {
	public short Tag;
	public short Length;
	public byte[] FinalChallenge;
}
