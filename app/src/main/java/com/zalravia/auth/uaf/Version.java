package com.zalravia.auth.uaf;

/**
 * UAF protocol version (upv / asmVersion).
 */
public class Version {
	public int major;
	public int minor;

	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}
};
