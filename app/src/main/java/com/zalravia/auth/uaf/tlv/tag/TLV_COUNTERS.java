/*
 * Holds a TLV tag, its length and two int counter values.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_COUNTERS {
	public short Tag;
	public short Length;
	public int SignCounter;
	public int RegCounter;
}
