/*
 * Holds a TLV tag, its length and a single char index.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_AUTHENTICATOR_INDEX {
	public short Tag;
	public short Length;
	public char AuthenticatorIndex;
}
