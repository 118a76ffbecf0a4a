/*
 * Public mutable result record with counters, text, an untyped payload and a Job2 detail, plus a
 * static character decoder.
 */
package com.ixlevia.main;

public class ServiceResult {
	public int code;
	public int resultCode;
	public int flags;
	public int totalCount;
	public int pageIndex;
	public int retryCount;
	public String title;
	public String message;
	public Object payload;
	public Job2 detail;

	/** The same decoder under the name RecognizeManager calls. */
	public static String decode(Object text) {
		return decodeString(text);
	}

	/**
	 * Same backward two-at-a-time walk as AccountInfo2.decodeString, but with mask 40 for index i
	 * and 106 for index i - 1. For a two-character input, index 1 uses 40 and index 0 uses 106.
	 */
	public static String decodeString(Object text) {
        char[] buf = new char[((String) text).length()];
        int i = ((String) text).length() - 1;
        while (true) {
            char codepoint = 106;
            if (i >= 0) {
                buf[i] = (char) (((String) text).charAt(i) ^ 40);
                if (i - 1 < 0) {
                    break;
                }
                int idx = i - 2;
                buf[i - 1] = (char) (((String) text).charAt(i - 1) ^ codepoint);
                i = idx;
            } else {
                break;
            }
        }
		return new String(buf);
	}
}
