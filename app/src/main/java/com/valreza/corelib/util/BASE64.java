package com.valreza.corelib.util;

import java.util.Base64;

// Base64 with the standard '+' and '/' alphabet.
public class BASE64 {

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public byte[] decodeWithPlusSlash(String data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
