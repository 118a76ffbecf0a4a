/*
 * Holds a TLV tag, its length and the raw public-key bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_PUB_KEY {
	public short Tag;
	public short Length;
	public byte[] PublicKey;
}
