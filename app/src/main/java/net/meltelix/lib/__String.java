package net.meltelix.lib;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * String helpers: lenient number parsing from text or fixed-width fields, and byte/char
 * conversions.
 */
public class __String{
	public static final String _1_="1";

	/* 转字符串: the bytes up to the first NUL, in the platform charset */
	public static String toString(byte[] _bytes){
		if(null==_bytes) return null;
		int __n=0;
		while(__n<_bytes.length&&_bytes[__n]!=0) __n++;
		return new String(_bytes,0,__n);
	}

	/* 转字符串: strict decoding (no or an empty charset name: the platform charset); "" when the
	   charset is unknown or the bytes are not valid in it */
	public static String toString(byte[] _bytes, int _offset, int _length, String _charset){
		if(null==_bytes||_length<=0) return "";
		try{
			Charset __cs=(null==_charset||_charset.isEmpty())?Charset.defaultCharset():Charset.forName(_charset);
			return __cs.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(_bytes,_offset,_length)).toString();
		}catch(Exception e){
			return "";
		}
	}

	public static char[] tochars(CharSequence _value){
		if(null==_value) return null;
		char[] __chars=new char[_value.length()];
		for(int __i=0;__i<__chars.length;__i++) __chars[__i]=_value.charAt(__i);
		return __chars;
	}
	/* each byte as one char (0..255) */
	public static char[] tochars(byte[] _bytes){
		if(null==_bytes) return null;
		char[] __chars=new char[_bytes.length];
		for(int __i=0;__i<__chars.length;__i++) __chars[__i]=(char)(_bytes[__i]&0xff);
		return __chars;
	}

	/* 去空白: without leading and trailing blanks, tabs, line ends and NULs */
	public static byte[] trim(byte[] _value){
		if(null==_value) return null;
		int __s=0,__e=_value.length;
		while(__s<__e&&_value[__s]<=' '&&_value[__s]>=0) __s++;
		while(__e>__s&&_value[__e-1]<=' '&&_value[__e-1]>=0) __e--;
		byte[] __ret=new byte[__e-__s];
		System.arraycopy(_value,__s,__ret,0,__ret.length);
		return __ret;
	}
	public static char[] trim(char[] _value){
		if(null==_value) return null;
		int __s=0,__e=_value.length;
		while(__s<__e&&_value[__s]<=' ') __s++;
		while(__e>__s&&_value[__e-1]<=' ') __e--;
		char[] __ret=new char[__e-__s];
		System.arraycopy(_value,__s,__ret,0,__ret.length);
		return __ret;
	}
	/* 去空白: the bytes without surrounding blanks and NULs, as text */
	public static String null_trim(byte[] _value){
		if(null==_value) return null;
		return new String(trim(_value));
	}

	/* 转整数: leading blanks, a sign, then digits up to the first other char; 0 when none */
	public static int toint(String _value){
		if(null==_value) return 0;
		return (int)tolong(_value.toCharArray(),0,_value.length());
	}
	public static int toint(char[] _value, int _offset, int _length){
		return (int)tolong(_value,_offset,_length);
	}
	public static int toint(byte[] _value, int _offset, int _length){
		return (int)tolong(_value,_offset,_length);
	}
	public static long tolong(byte[] _value, int _offset, int _length){
		return tolong(tochars(_value),_offset,_length);
	}
	private static long tolong(char[] _value, int _offset, int _length){
		if(null==_value) return 0;
		int __i=_offset,__end=Math.min(_value.length,_offset+_length);
		while(__i<__end&&(_value[__i]==' '||_value[__i]=='\t')) __i++;
		boolean __negative=false;
		if(__i<__end&&(_value[__i]=='-'||_value[__i]=='+')) __negative=_value[__i++]=='-';
		long __v=0;
		for(;__i<__end&&_value[__i]>='0'&&_value[__i]<='9';__i++) __v=__v*10+(_value[__i]-'0');
		return __negative?-__v:__v;
	}

	/* 转实数: the field text without blanks/NULs; 0 when it is not a number */
	public static float tofloat(byte[] _value, int _offset, int _length){
		return (float)todouble(_value,_offset,_length);
	}
	public static double todouble(byte[] _value, int _offset, int _length){
		try{
			return Double.parseDouble(String.valueOf(trim(tochars(copy(_value,_offset,_length)))));
		}catch(NumberFormatException e){
			return 0;
		}
	}

	private static byte[] copy(byte[] _value, int _offset, int _length){
		int __n=Math.max(0,Math.min(_length,_value.length-_offset));
		return __Memory.copy(_value,_offset,__n);
	}
}
