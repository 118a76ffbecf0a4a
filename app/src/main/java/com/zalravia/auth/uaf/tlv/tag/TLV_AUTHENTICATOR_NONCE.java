/*
 * Holds a TLV tag, its length and the raw nonce bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_AUTHENTICATOR_NONCE {
	public short Tag;
	public short Length;
	public byte[] AuthnrNonce;
}
