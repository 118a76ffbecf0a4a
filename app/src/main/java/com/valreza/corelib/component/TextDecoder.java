package com.valreza.corelib.component;

public class TextDecoder {

	public static String decode(Object s) {
		return (String) s;
	}

	public static String decodeText(Object s) {
		return (String) s;
	}
}
