/*
 * Authenticate result that holds the assertion as a string, with the scheme defaulting to
 * UAFV1TLV.
 */
package com.zalravia.auth.uaf.asm.obj;

public class AuthenticateOut extends UAFObject {
	public String assertionScheme = "UAFV1TLV";
	public String assertion;
}
