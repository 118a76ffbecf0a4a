/*
 * Holds a TLV tag, its length and the raw username bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_USERNAME {
	public short Tag;
	public short Length;
	public byte[] Username;
}
