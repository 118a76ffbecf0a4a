package com.valreza.corelib.component;

public class StringCodec {

	public static String decodeString(Object s) {
		return (String) s;
	}
}
