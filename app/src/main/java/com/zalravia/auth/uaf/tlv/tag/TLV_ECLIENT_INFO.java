/*
 * Holds a TLV tag, its length and the raw client-info bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_ECLIENT_INFO {
	public short Tag;
	public short Length;
	public byte[] ClientInfo;
}
