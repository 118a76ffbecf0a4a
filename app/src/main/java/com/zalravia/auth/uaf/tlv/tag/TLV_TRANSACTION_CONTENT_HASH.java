/*
 * Holds a TLV tag, its length and the raw content-hash bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_TRANSACTION_CONTENT_HASH {
	public short Tag;
	public short Length;
	public byte[] TCHash;
}
