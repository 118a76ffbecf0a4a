/*
 * Request envelope holding a version that starts at 0.0, a type and an authenticator index. Its
 * UAFObject payload is a subclass carrying the operation's inputs, and the envelope also records
 * its Step.
 */
package com.zalravia.auth.uaf.asm;

import com.zalravia.auth.uaf.Extension;
import com.zalravia.auth.uaf.Version;
import com.zalravia.auth.uaf.asm.obj.UAFObject;

public class ASMRequest {
	public Version asmVersion = new Version(0, 0);
	public short asmType;
	public short authenticatorIndex;
	public UAFObject args;
	public Extension[] exts = null;

	public Step asmStep;
}
