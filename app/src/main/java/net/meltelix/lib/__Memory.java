package net.meltelix.lib;

/**
 * Byte/char array helpers: search, split, fill, copy, insert and fixed-size number packing
 * (_b = big-endian, _l = little-endian).
 */
public class __Memory{

	/** Receives the pieces of {@link #split}; returning false stops the split. */
	public interface __SplitDelegate{
		boolean pickup(int index, char[] chars, int offset, int end, int length);
	}

	/* 单个元素查找: index of the first _value at or after _offset, or -1 */
	public static int search(byte[] _src, int _offset, byte _value){
		if(null==_src) return -1;
		for(int __i=Math.max(0,_offset);__i<_src.length;__i++) if(_src[__i]==_value) return __i;
		return -1;
	}
	public static int search(char[] _src, int _offset, char _value){
		if(null==_src) return -1;
		for(int __i=Math.max(0,_offset);__i<_src.length;__i++) if(_src[__i]==_value) return __i;
		return -1;
	}

	/* 模式查找: index of the first _length elements of _pattern at or after _offset, or -1 */
	public static int search(byte[] _src, int _offset, int _length, byte[] _pattern){
		if(null==_src||null==_pattern||_length<=0) return -1;
		for(int __i=Math.max(0,_offset);__i+_length<=_src.length;__i++){
			int __j=0;
			while(__j<_length&&_src[__i+__j]==_pattern[__j]) __j++;
			if(__j==_length) return __i;
		}
		return -1;
	}
	public static int search(char[] _src, int _offset, int _length, char[] _pattern){
		if(null==_src||null==_pattern||_length<=0) return -1;
		for(int __i=Math.max(0,_offset);__i+_length<=_src.length;__i++){
			int __j=0;
			while(__j<_length&&_src[__i+__j]==_pattern[__j]) __j++;
			if(__j==_length) return __i;
		}
		return -1;
	}
	public static int search(CharSequence _src, int _offset, int _length, char[] _pattern){
		if(null==_src) return -1;
		return search(__String.tochars(_src),_offset,_length,_pattern);
	}

	/* 正向计数: how many elements from _offset on are one of _set */
	public static int positive_count(byte[] _src, int _offset, byte[] _set){
		int __count=0;
		for(int __i=_offset;__i<_src.length;__i++,__count++){
			boolean __in=false;
			for(byte __b:_set) if(__b==_src[__i]) { __in=true; break; }
			if(!__in) break;
		}
		return __count;
	}
	public static int positive_count(char[] _src, int _offset, char[] _set){
		int __count=0;
		for(int __i=_offset;__i<_src.length;__i++,__count++){
			boolean __in=false;
			for(char __c:_set) if(__c==_src[__i]) { __in=true; break; }
			if(!__in) break;
		}
		return __count;
	}

	/* 分割: hands each _delimiter separated piece to _delegate; an empty last piece is not handed */
	public static void split(char[] _chars, char _delimiter, __SplitDelegate _delegate){
		if(null==_chars) return;
		split(_chars,0,_chars.length,_delimiter,_delegate);
	}
	public static void split(char[] _chars, int _start, int _length, char _delimiter, __SplitDelegate _delegate){
		if(null==_chars||null==_delegate) return;
		int __end=Math.min(_chars.length,_start+_length);
		int __index=0;
		int __offset=_start;
		while(__offset<__end){
			int __i=__offset;
			while(__i<__end&&_chars[__i]!=_delimiter) __i++;
			if(!_delegate.pickup(__index++,_chars,__offset,__i,__i-__offset)) return;
			__offset=__i+1;
		}
	}

	public static void memset(byte[] _dst, byte _value, int _length){
		java.util.Arrays.fill(_dst,0,Math.min(_length,_dst.length),_value);
	}

	public static byte[] copy(byte[] _src, int _offset){
		return copy(_src,_offset,_src.length-_offset);
	}
	public static byte[] copy(byte[] _src, int _offset, int _length){
		byte[] __dst=new byte[_length];
		System.arraycopy(_src,_offset,__dst,0,_length);
		return __dst;
	}

	public static char[] copy(char[] _src, int _offset, int _length){
		char[] __dst=new char[_length];
		System.arraycopy(_src,_offset,__dst,0,_length);
		return __dst;
	}

	/* 插入: a new array of _dst with _src put in at _position */
	public static byte[] insert(byte[] _dst, byte[] _src, int _position){
		byte[] __ret=new byte[_dst.length+_src.length];
		System.arraycopy(_dst,0,__ret,0,_position);
		System.arraycopy(_src,0,__ret,_position,_src.length);
		System.arraycopy(_dst,_position,__ret,_position+_src.length,_dst.length-_position);
		return __ret;
	}

	/* 反转字节序 (in place) */
	public static void swap(byte[] _bytes){
		for(int __i=0,__j=_bytes.length-1;__i<__j;__i++,__j--){
			byte __t=_bytes[__i]; _bytes[__i]=_bytes[__j]; _bytes[__j]=__t;
		}
	}

	public static byte[] tobytes_b(short _value){
		return new byte[]{(byte)(_value>>8),(byte)_value};
	}
	public static byte[] tobytes_b(int _value){
		return new byte[]{(byte)(_value>>24),(byte)(_value>>16),(byte)(_value>>8),(byte)_value};
	}
	public static byte[] tobytes_b(float _value){
		return tobytes_b(Float.floatToIntBits(_value));
	}
	public static byte[] tobytes_l(int _value){
		return new byte[]{(byte)_value,(byte)(_value>>8),(byte)(_value>>16),(byte)(_value>>24)};
	}

	public static short toshort_l(byte[] _bytes){
		return (short)((_bytes[0]&0xff)|((_bytes[1]&0xff)<<8));
	}
	public static int toint_l(byte[] _bytes){
		return (_bytes[0]&0xff)|((_bytes[1]&0xff)<<8)|((_bytes[2]&0xff)<<16)|((_bytes[3]&0xff)<<24);
	}
	public static long tolong_l(byte[] _bytes){
		long __v=0;
		for(int __i=7;__i>=0;__i--) __v=(__v<<8)|(_bytes[__i]&0xff);
		return __v;
	}
	public static float tofloat_l(byte[] _bytes){
		return Float.intBitsToFloat(toint_l(_bytes));
	}
}
