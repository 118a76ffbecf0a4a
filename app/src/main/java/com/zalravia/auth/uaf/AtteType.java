/*
 * Short constants for attestation and operation types. Values 1 to 3 are consecutive, 0x0010 and
 * 0x0020 are separate single-bit values, and the declaration order does not follow numeric order.
 */
package com.zalravia.auth.uaf;

public class AtteType {
	public static final short UAF_ATTE_TYPE_NONE                 = 0x0000;
	public static final short UAF_ATTE_TYPE_REGISTER             = 0x0001;
	public static final short UAF_ATTE_TYPE_AUTHFULL             = 0x0002;
	public static final short UAF_ATTE_TYPE_AUTHLOGIN            = 0x0003;
	public static final short UAF_ATTE_TYPE_AUTHENTICATION       = 0x0020;
	
	public static final short UAF_ATTE_TYPE_REDUCTION       = 0x0010;

}
