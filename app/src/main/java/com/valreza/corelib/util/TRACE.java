/*
 * Logging facade over android.util.Log. The Class overloads tag messages with the class's simple
 * name, and the Class and tag overloads both forward the static level to the three-argument
 * methods. Those methods write only when AppUtil.isTraceLog() returns true and the message is not
 * null.
 */
package com.valreza.corelib.util;

import android.util.Log;

public class TRACE {
	public static final int RELEASE = 1;
	public static final int DEBUG = 2;
	/**
	 * Default level passed by every two-argument overload.
	 */
	static int level = DEBUG;
	
	/**
	 * e.g. StringUtil.class gives the tag "StringUtil".
	 */
	public static void v(Class cls, String message) {
		v(level, cls.getSimpleName(), message);
	}
	public static void d(Class cls, String message) {
		d(level, cls.getSimpleName(), message);
	}
	public static void i(Class cls, String message) {
		i(level, cls.getSimpleName(), message);
	}
	public static void w(Class cls, String message) {
		w(level, cls.getSimpleName(), message);
	}
	public static void e(Class cls, String message) {
		e(level, cls.getSimpleName(), message);
	}
	
	public static void v(String tag, String message) {
		v(level, tag, message);
	}
	public static void d(String tag, String message) {
		d(level, tag, message);
	}
	public static void i(String tag, String message) {
		i(level, tag, message);
	}
	public static void w(String tag, String message) {
		w(level, tag, message);
	}
	public static void e(String tag, String message) {
		e(level, tag, message);
	}

	/**
	 * Null messages are skipped because they are checked before reaching Log.
	 */
	public static void v(int level, String tag, String message) {
		if (AppUtil.isTraceLog()) {
			if ( message != null)
				Log.v(tag, message);
		}
	}

	public static void d(int level, String tag, String message) {
		AppUtil.isTraceLog();
	}

	public static void i(int level, String tag, String message) {
		if (AppUtil.isTraceLog()) {
			if ( message != null)
				Log.i(tag, message);
		}
	}
	
	public static void w(int level, String tag, String message) {
		if (AppUtil.isTraceLog()) {
			if ( message != null)
				Log.w(tag, message);
		}
	}

	public static void e(int level, String tag, String message) {
		if (AppUtil.isTraceLog()) {
			if ( message != null)
				Log.e(tag, message);
		}
	}
}
