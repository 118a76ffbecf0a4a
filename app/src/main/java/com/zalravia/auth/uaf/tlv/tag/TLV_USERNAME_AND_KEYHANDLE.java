/*
 * Holds only a TLV tag and its length, with no value field.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_USERNAME_AND_KEYHANDLE {
	public short Tag;
	public short Length;
}
