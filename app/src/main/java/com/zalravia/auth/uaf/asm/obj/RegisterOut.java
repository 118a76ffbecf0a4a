/*
 * Registration result with a string assertion, the scheme defaulting to UAFV1TLV.
 */
package com.zalravia.auth.uaf.asm.obj;

public class RegisterOut extends UAFObject {
	public String assertionScheme = "UAFV1TLV";
	public String assertion;
}
