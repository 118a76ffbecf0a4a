/*
 * Holds a TLV tag, its length and the raw AAID bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_AAID {
	public short Tag;
	public short Length;
	public byte[] AAID;
}
