/*
 * Holds a TLV tag, its length and the raw access-token bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_KEYHANDLE_ACCESS_TOKEN {
	public short Tag;
	public short Length;
	public byte[] KHAccessToken;
}
