/*
 * Static string helpers for several tasks: an in-order character match between two strings after
 * case and full-width normalisation, full-width to half-width conversion, replacing the last
 * occurrence of a substring, and null-tolerant formatting. It also hashes bytes to hex, with
 * encryptSHA256Hex feeding encryptHash into bytesToHexString, and looks up string resources
 * through Util.g_context, returning an empty string when there is no context or the name is
 * unknown.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.content.res.Resources;

import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.control.image.GifPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;

public class StringUtil {
	/**
	 * Plain cast, so a non-String argument throws ClassCastException.
	 */
	public static String decode(Object s) {
		return (String) s;
	}


	/**
	 * Returns false for inputs under two characters; null inputs throw. Otherwise the shorter
	 * string must equal the longer when lengths match, be its prefix when both match the decoded
	 * patterns, or else appear in it as an in-order subsequence.
	 */
	static public boolean isAbbreviationForString(String srcStr, String descStr) {
		if (srcStr.length() < 2 || descStr.length() < 2)
			return false;
		
		srcStr = srcStr.toUpperCase();
		descStr = descStr.toUpperCase();
		
		if ( srcStr.length() > descStr.length() ) {
			// 비교하기 편하게 길이 짧은 문자가 srcStr에 들어와야 한다.
			String temp = descStr;
			descStr = srcStr;
			srcStr = temp;
		}
		
		// Case is folded before the swap and before conversion, so both strings are compared in
		// the same normalised form.
		srcStr = toHalfChar(srcStr);
		descStr = toHalfChar(descStr);
		
		// 단순 동일성도 한번보고..
		if ( srcStr.length() == descStr.length() ) {
			return srcStr.equals(descStr);
		}
		
		Matcher asdf = Util.patternCheck(srcStr, GifPlayer.xorDecode(""));
		Matcher descMatcher = Util.patternCheck(descStr, ELEMENTS.xorDecode(""));
		if ( asdf.find() && descMatcher.find() ) {
			return descStr.startsWith(srcStr);
		}
		
		// descStr의 문자 순서대로 srcStr에서 일치하는 문자를 모은다.
		String appendStr = "";
		// i2 moves past each match so later characters of descStr only match later positions of
		// srcStr; e.g. src "ABC", desc "XAYBC": X unmatched, A at k=0 sets i2=1, B at k=1 sets
		// i2=2, C at k=2.
		for ( int i= 0, i2 = 0; i < descStr.length();  ) {
			char ch = descStr.charAt(i);
			for ( int k = i2; k < srcStr.length(); k++ ) {
				if ( ch == srcStr.charAt(k)) {
					appendStr = String.format(GifPlayer.xorDecode(""), appendStr, srcStr.charAt(k));
					i2 = k + 1;
					break;
				}
			}
			// i advances once per descStr character whether or not it matched.
			i++;
		}
		
		return appendStr.equals(srcStr);
	}
	
	/**
	 * 전각 문자를 반각문자로 변경한다
	 * @param s 전각문자열
	 * @return 반각문자열
	 */
	public static String toHalfChar(String s) {
		char c;
		StringBuffer ret = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			// 문자열 한글자씩 가져옴
			c = s.charAt(i);

			// U+FF01..U+FF5E map to ASCII by subtracting 0xFEE0, e.g. U+FF21 becomes 0x41 'A';
			// U+3000 becomes a plain space; other characters pass through.
			if ((c >= '\uFF01' && c <= '\uFF5E')) {
				// 전각문자일 경우
				c -= 0xfee0;
			} else if (c == '\u3000') {
				// 전각공백일경우
				c = 0x20;
			}

			ret.append(c);
		}
		
		return ret.toString();
	}
	
	/**
	 * Matches literally via lastIndexOf, not as a regular expression; e.g. ("a.b.c", ".", "-")
	 * gives "a.b-c", and text without a match is returned unchanged.
	 */
	static public String replaceLast(String text, String regex, String replacement) {
		int pos = text.lastIndexOf(regex);
		if (pos == -1) {
			return text;
		}
		String result = new StringBuilder().insert(0, text.substring(0, pos)).append(replacement)
		        .append(text.substring(pos + regex.length())).toString();
		return result;
	}

	/**
	 * null gives "", Boolean gives "1" or "0", anything else uses String.valueOf.
	 */
	static public String valueOf(Object obj) {
		if(obj == null) {
			return "";
		}
        if (obj instanceof Boolean) {
            obj = (Boolean) obj ? 1 : 0;
        }
		return String.valueOf(obj);
	}

	static public String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		
		for ( byte b : bytes ) {
			// Masking with 0xff keeps negative bytes from sign-extending, e.g. (byte)-1 is
			// formatted as 255.
			sb.append(String.format(ELEMENTS.xorDecode(""), b & 0xff));	// 255까지 전부 비교를 해야한다.
		}

		return sb.toString();
	}

	static public String encryptSHA256Hex(byte[] src) {
		byte[] rst = StringUtil.encryptHash(GifPlayer.xorDecode(""), src);
		// encryptHash returns null when the algorithm is unavailable, which becomes "".
		if ( rst == null ) return "";
		return StringUtil.bytesToHexString(rst);
	}
	
	/**
	 * Returns null after printing the stack trace when the algorithm name is not supported.
	 */
	static public byte[] encryptHash(String algorithm, byte[] src) {
		byte[] result = null;
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance(algorithm);
			result = md.digest(src);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	static public String getResourcesString( String key ) {
		Context context = Util.g_context; 
		if ( context == null ) return "";
		Resources res = context.getResources();
		// getIdentifier returns 0 for an unknown name, so that case falls through to "".
		int id = res.getIdentifier(key, ELEMENTS.xorDecode(""), context.getPackageName());
		if ( id > 0 ) {
			return res.getString(id);
		}
		return "";
	}
	
	static public String getDecrpytResourcesString( String key ) {
		Context context = Util.g_context; 
		if ( context == null ) return "";
		Resources res = context.getResources();
		int id = res.getIdentifier(key, GifPlayer.xorDecode(""), context.getPackageName());
		String value = "";
		if ( id > 0 ) {
			value = res.getString(id);
		}
		// The value goes through Util.getString even when the lookup failed.
		value = Util.getString(value);
		
		return value;
	}
	
	/**
	 * Walks from the last character backward, XORing alternately with 0x1f and 0x38, so the last
	 * character always uses 0x1f; for length 3, index 2 uses 0x1f, index 1 uses 0x38, index 0 uses
	 * 0x1f. XOR is its own inverse, so applying it twice restores the input.
	 */
	static public String xorDecode(Object sourceString) {
		String result;
	    char[] chars = new char[((String)sourceString).length()];
	    int j = chars.length -1;
	    for (int i = j; i >= 0; i = j)
	    {
	    	chars[i] = (char) (((String)sourceString).charAt(i) ^ 0x1f);
	    	j--;
	    	if ( j < 0 )
	    		break;
	    	chars[j] = (char) (((String)sourceString).charAt(j) ^ 0x38);
	    	j--;
	    }
	   
	    result = new String(chars);
	    
	    return result;
	}
}
