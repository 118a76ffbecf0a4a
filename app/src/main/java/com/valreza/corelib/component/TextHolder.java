package com.valreza.corelib.component;

public class TextHolder {

	public static String decodeString(Object s) {
		return (String) s;
	}
}
