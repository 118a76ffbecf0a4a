/*
 * Reduction inputs: order data as raw bytes, plus a username string.
 */
package com.zalravia.auth.uaf.asm.obj;

public class ReductionIn extends UAFObject {
	public byte[] orderData;
	public String username;
}
