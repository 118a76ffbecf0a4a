/*
 * Holds a TLV tag, its length and the raw AppID bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_APPID {
	public short Tag;
	public short Length;
	public byte[] AppID;
}
