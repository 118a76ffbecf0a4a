/*
 * Holds a TLV tag, its length and one short attestation type.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_ATTESTATION_TYPE {
	public short Tag;
	public short Length;
	public short AttestationType;
}
