/*
 * Registration inputs: pinno is raw bytes, the other values are strings, and attestationType is a
 * short.
 */
package com.zalravia.auth.uaf.asm.obj;

public class RegisterIn extends UAFObject {
	public byte[] pinno;
	public String srand;
	public String username;
	public String rcert;
	public String appID;
	public String finalChallenge;
	public short attestationType ;
}
