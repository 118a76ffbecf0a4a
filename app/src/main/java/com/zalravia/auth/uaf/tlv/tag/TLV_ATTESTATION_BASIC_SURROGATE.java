package com.zalravia.auth.uaf.tlv.tag;

/**
 * Header of the surrogate basic attestation group, which carries only the
 * signature.
 */
public class TLV_ATTESTATION_BASIC_SURROGATE {
	/**
	 * Length spans only the nested signature TLV, excluding this four-byte header.
	 */
	public short Tag;
	public short Length;
}
