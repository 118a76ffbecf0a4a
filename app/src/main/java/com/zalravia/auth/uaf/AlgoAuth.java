/*
 * Integer identifiers for signature algorithms. Codes 1 through 6 are consecutive, and each curve
 * or scheme has a raw entry and a DER entry. The value 0x0091 sits apart from that run, and 0 is
 * named NONE.
 */
package com.zalravia.auth.uaf;

public class AlgoAuth {
	public static final int UAF_ALG_SIGN_NONE                          = 0x0000;
	public static final int UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW    = 0x0001;
	public static final int UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER    = 0x0002;
	public static final int UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW         = 0x0003;
	public static final int UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER         = 0x0004;
	public static final int UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW    = 0x0005;
	public static final int UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER    = 0x0006;
	
	public static final int UAF_ALG_SIGN_RSASSA_SHA256_RAW = 0x0091;
}
