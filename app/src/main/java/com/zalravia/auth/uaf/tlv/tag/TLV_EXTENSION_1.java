/*
 * Holds a TLV tag, its length and the raw extension bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_EXTENSION_1 {
	public short Tag;
	public short Length;
	public byte[] Extension;
}
