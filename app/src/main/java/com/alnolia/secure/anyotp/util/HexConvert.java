package com.alnolia.secure.anyotp.util;

/**
 * Hex text (two lower-case digits a byte) to and from bytes, for the OTP server messages.
 */
public class HexConvert {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String asHex(byte[] buf) {
		char[] out = new char[buf.length * 2];
		for (int i = 0; i < buf.length; i++) {
			out[i * 2] = HEX[(buf[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[buf[i] & 0x0f];
		}
		return new String(out);
	}

	public static byte[] asByte(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
