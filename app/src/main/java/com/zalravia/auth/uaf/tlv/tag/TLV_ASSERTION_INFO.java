/*
 * Holds a decoded assertion-info TLV: version, mode, and the two algorithm-and-encoding codes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_ASSERTION_INFO {
	public short Tag;
	public short Length;
	public short AuthenticatorVersion;
	public char AuthenticationMode;
	public short SignatureAlgAndEncoding;
	public short PublicKeyAlgAndEncoding;
}
