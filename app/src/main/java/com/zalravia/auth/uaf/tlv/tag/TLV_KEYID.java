/*
 * Holds a TLV tag, its length and the raw key ID bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_KEYID {
	public short Tag;
	public short Length;
	public byte[] KeyID;
}
