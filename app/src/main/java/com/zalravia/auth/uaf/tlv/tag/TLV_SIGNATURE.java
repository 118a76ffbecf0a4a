/*
 * Holds a TLV tag, its length and the raw signature bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_SIGNATURE {
	public short Tag;
	public short Length;
	public byte[] Signature;
}
