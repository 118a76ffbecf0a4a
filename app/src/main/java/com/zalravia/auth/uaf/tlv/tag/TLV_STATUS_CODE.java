/*
 * Holds a TLV tag, its length and one short status value.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_STATUS_CODE {
	public short Tag;
	public short Length;
	public short Value;
}
