/*
 * Integer identifiers for public-key formats, numbered from 0x0100 upward, which keeps them in a
 * range apart from the signature codes in AlgoAuth. Each key kind has a raw entry and a DER entry.
 */
package com.zalravia.auth.uaf;

public class AlgoKey {
	public static final int UAF_ALG_KEY_NONE                           = 0x0000;
	public static final int UAF_ALG_KEY_ECC_X962_RAW                   = 0x0100;
	public static final int UAF_ALG_KEY_ECC_X962_DER                   = 0x0101;
	public static final int UAF_ALG_KEY_RSA_2048_PSS_RAW               = 0x0102;
	public static final int UAF_ALG_KEY_RSA_2048_PSS_DER               = 0x0103;

}
