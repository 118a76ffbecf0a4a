/*
 * Response envelope that pairs a short status code with a UAFObject result payload and optional
 * extensions.
 */
package com.zalravia.auth.uaf.asm;

import com.zalravia.auth.uaf.Extension;
import com.zalravia.auth.uaf.asm.obj.UAFObject;

public class ASMResponse {
	public short statusCode;
	public UAFObject responseData;
	public Extension[] exts;
};
