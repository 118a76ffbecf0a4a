/*
 * Mutable operation header; upv starts at version 0.0 and exts starts null.
 */
package com.zalravia.auth.uaf;

public class OptionHeader {
	public String op;
	public Version upv = new Version(0, 0);
	public String serverData;
	public Extension[] exts = null;
	public String appID;
};
