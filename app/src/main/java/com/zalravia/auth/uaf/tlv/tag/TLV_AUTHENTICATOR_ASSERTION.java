/*
 * Holds a TLV tag, its length and the raw assertion bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_AUTHENTICATOR_ASSERTION {
	public short Tag;
	public short Length;
	public byte[] Assertion;
}
