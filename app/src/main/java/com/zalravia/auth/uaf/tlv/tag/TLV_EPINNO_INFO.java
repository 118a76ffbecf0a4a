/*
 * Holds a TLV tag, its length and the raw PINNo bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_EPINNO_INFO {
	public short Tag;
	public short Length;
	public byte[] PINNo;
}
