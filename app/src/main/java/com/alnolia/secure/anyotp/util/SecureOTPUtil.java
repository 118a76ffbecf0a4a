package com.alnolia.secure.anyotp.util;

import java.util.Arrays;

/**
 * Overwrites secret buffers once they are no longer needed. A null buffer is left alone; several buffers can be given at once.
 */
public class SecureOTPUtil {

	public static void resetByteArray(byte[]... arrays) {
		for (byte[] data : arrays) {
			if (data != null) {
				Arrays.fill(data, (byte) 0);
			}
		}
	}

	public static void resetCharArray(char[] data) {
		if (data != null) {
			Arrays.fill(data, '\0');
		}
	}
}
