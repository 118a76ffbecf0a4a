/*
 * Base payload type for ASM requests and responses; name is initialised to a non-null value.
 */
package com.zalravia.auth.uaf.asm.obj;

public class UAFObject {
	public String name = "";
}
