package com.zalravia.auth.uaf.tlv.tag;

/**
 * Header of the full basic attestation group, which carries the signature and
 * the attestation certificate.
 */
public class TLV_ATTESTATION_BASIC_FULL {
	/**
	 * Length spans the nested signature and certificate TLVs, excluding this header.
	 */
	public short Tag;
	public short Length;
}
