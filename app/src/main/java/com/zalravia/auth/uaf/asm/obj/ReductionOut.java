/*
 * Reduction result whose assertion is a byte array rather than a string; the scheme defaults to
 * UAFV1TLV.
 */
package com.zalravia.auth.uaf.asm.obj;

public class ReductionOut extends UAFObject {
	public String assertionScheme = "UAFV1TLV";
	public byte[] assertion;
}
