/*
 * Holds a TLV tag, its length and the raw certificate bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_ATTESTATION_CERT {
	public short Tag;
	public short Length;
	public byte[] Certificate;
}
