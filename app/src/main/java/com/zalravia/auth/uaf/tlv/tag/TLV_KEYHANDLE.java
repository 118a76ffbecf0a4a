/*
 * Holds a TLV tag, its length and the raw key-handle bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_KEYHANDLE {
	public short Tag;
	public short Length;
	public byte[] KeyHandle;
}
