/*
 * Converts binary values to uppercase hexadecimal ASCII text and back, and builds hex-dump
 * reports. The encoders split each byte into a high and a low nibble, map 0–9 to '0'–'9' and 10–15
 * to 'A'–'F', and emit the most significant byte first. The decoders skip an optional "0x" marker
 * located through __Memory.search, then walk the text from its last character backward, placing
 * each nibble four bits above the previous one. The float and double forms reuse the int and long
 * forms through the raw IEEE-754 bit patterns. Plain overloads take a start and a count, while the
 * _se overloads take an inclusive start and end.
 */
package net.meltelix.lib;

public class __Hexa{
	/**
	 * Trims the input through __String.trim, then returns true when __Memory.search reports a
	 * non-negative index for the "0x" marker; it does not check that the characters after the
	 * marker are hex digits.
	 */
	public static boolean is_hexa_code(byte[] _value){
		_value = __String.trim(_value);
		return (0<=__Memory.search(_value, 0, HEXA_SYMBOL_BYTES.length, HEXA_SYMBOL_BYTES));
	}
	/**
	 * Same marker test for char arrays, using the char form of the marker.
	 */
	public static boolean is_hexa_code(char[] _value){
		_value = __String.trim(_value);
		return (0<=__Memory.search(_value, 0, HEXA_SYMBOL_CHARS.length, HEXA_SYMBOL_CHARS));
	}
	/**
	 * Unlike the array forms, this one does not trim the sequence before the search, so leading
	 * whitespace reaches __Memory.search unchanged.
	 */
	public static boolean is_hexa_code(CharSequence _value){
		return (0<=__Memory.search(_value,0,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS));
	}
/* hexa to string classification symbol */
	public static final byte[] HEXA_SYMBOL_BYTES={'0','x'};
	/**
	 * Char form of the two-character marker that the decoders step over; the byte array above
	 * holds the same two values.
	 */
	public static final char[] HEXA_SYMBOL_CHARS={'0','x'};
	/**
	 * String form of the same marker, built once from the char array.
	 */
	public static final String HEXA_SYMBOL_STRING=String.valueOf(HEXA_SYMBOL_CHARS);
	/**
	 * Uses a space as the replacement, which is what the report text column uses.
	 */
	public static byte convert_able_string_byte(byte _b){
		return convert_able_string_byte(_b,(byte)' ');
	}
	/**
	 * Maps NUL, CR, LF, TAB and DEL to _replacement so that a dump's text column keeps one cell
	 * per byte on one line; every other byte, including other control bytes and 0x80–0xFF, passes
	 * through unchanged.
	 */
	public static byte convert_able_string_byte(byte _b,byte _replacement) { return (((0==_b)||('\r'==_b)||('\n'==_b)||('\u007f'==_b)||('\t'==_b)) ? _replacement : _b); }
/* tohexa solid byte */
	public static byte[] tohexa(byte _byte_value){
		// Masking reads the byte as 0..255, so (byte)0xAF becomes 175 rather than -81; then 175/16
		// = 10 and 175%16 = 15.
		int __zero=0xff&_byte_value;
		int __hb=__zero/16;
		int __lb=__zero%16;
		// Values 0–9 add '0', and 10–15 add 'A'-10, so 10 becomes 'A' and 15 becomes 'F', which
		// turns 175 into "AF".
		__hb=((0<=__hb)&&(9>=__hb)) ? __hb+('0') : __hb+('A'-10);
		__lb=((0<=__lb)&&(9>=__lb)) ? __lb+('0') : __lb+('A'-10);
		// Two ASCII bytes, high nibble first.
		byte _ret[]={
			(byte)__hb,
			(byte)__lb
		};
		return _ret;
	}
	/**
	 * Encodes the whole array; a null array yields null.
	 */
	public static byte[] tohexa(byte[] _bytes){
		if(null==_bytes) return null;
		return tohexa(_bytes, 0, _bytes.length);
	}
	/**
	 * Encodes up to _length bytes from _offset, clipped at the array end, as two digits each. For
	 * example, with 5 bytes, _offset 3 and _length 10, the loop stops at min(5,13)=5 and the
	 * result holds 2*min(2,10)=4 digits. _offset must lie between 0 and the array length, because
	 * the output size is the array length minus it.
	 */
	public static byte[] tohexa(byte[] _bytes,int _offset,int _length){
		if(null==_bytes) return null;
		int __index=_offset;
		int __size=_bytes.length;
		int __count=Math.min(__size,__index+_length);
		int __i=0;
		byte[] _byte_array=new byte[2*Math.min(__size-__index,_length)];
		// __i advances by two per byte, so the result is exactly full when the loop ends.
		while(__index<__count){
			int __zero=0xff&_bytes[__index++];
			int __hb=__zero/16;
			int __lb=__zero%16;
			__hb=((0<=__hb)&&(9>=__hb)) ? __hb+('0') : __hb+('A'-10);
			__lb=((0<=__lb)&&(9>=__lb)) ? __lb+('0') : __lb+('A'-10);
			_byte_array[__i++]=(byte)__hb;
			_byte_array[__i++]=(byte)__lb;
		}
		return _byte_array;
	}
	/**
	 * Inclusive-range variant that encodes bytes _start through _end. With _start 2 and _end 4 it
	 * covers three bytes and returns six digits; an _end past the array is clipped to the last
	 * index.
	 */
	public static byte[] tohexa_se(byte[] _bytes,int _start,int _end){
		if(null==_bytes) return null;
		int __index=_start;
		int __size=_bytes.length;
		// Adding one to _end turns the inclusive end into the exclusive loop bound.
		int __count=Math.min(__size,_end+1);
		int __i=0;
		byte[] _byte_array=new byte[2*Math.min(__size-__index,_end-_start+1)];
		while(__index<__count){
			int __zero=0xff&_bytes[__index++];
			int __hb=__zero/16;
			int __lb=__zero%16;
			__hb=((0<=__hb)&&(9>=__hb)) ? __hb+('0') : __hb+('A'-10);
			__lb=((0<=__lb)&&(9>=__lb)) ? __lb+('0') : __lb+('A'-10);
			_byte_array[__i++]=(byte)__hb;
			_byte_array[__i++]=(byte)__lb;
		}
		return _byte_array;
	}
/* tohexa solid char */
	public static byte[] tohexa(char _char_value){
		// Takes the low byte of the char; on the next line >>> binds tighter than &, so the shift
		// happens first and yields the high byte.
		int __zero=0xff&_char_value;
		int __dzero=0xff&_char_value>>>8;
		int __d0=__dzero/16;
		int __d1=__dzero%16;
		int __b0=__zero/16;
		int __b1=__zero%16;
		__d0=((0<=__d0)&&(9>=__d0)) ? __d0+('0') : __d0+('A'-10);
		__d1=((0<=__d1)&&(9>=__d1)) ? __d1+('0') : __d1+('A'-10);
		__b0=((0<=__b0)&&(9>=__b0)) ? __b0+('0') : __b0+('A'-10);
		__b1=((0<=__b1)&&(9>=__b1)) ? __b1+('0') : __b1+('A'-10);
		// Four digits, high byte first, so 'A' (U+0041) gives "0041".
		byte _ret[]={
			(byte)__d0,
			(byte)__d1,
			(byte)__b0,
			(byte)__b1
		};
		return _ret;
	}
	/**
	 * Encodes the whole char array; a null array yields null.
	 */
	public static byte[] tohexa(char[] _chars){
		if(null==_chars) return null;
		return tohexa(_chars, 0, _chars.length);
	}
	/**
	 * Uses four digits per char, high byte first, with the same clipping as the byte form, so the
	 * result size is 4*min(chars left after _offset, _length).
	 */
	public static byte[] tohexa(char[] _chars,int _offset,int _length){
		if(null==_chars) return null;
		int __index=_offset;
		int __size=_chars.length;
		int __count=Math.min(__size,__index+_length);
		int __i=0;
		byte[] _byte_array=new byte[4*Math.min(__size-__index,_length)];
		while(__index<__count){
			char _char_letter=_chars[__index++];
			int __zero=0xff&_char_letter;
			int __dzero=0xff&_char_letter>>>8;
			int __d0=__dzero/16;
			int __d1=__dzero%16;
			int __b0=__zero/16;
			int __b1=__zero%16;
			__d0=((0<=__d0)&&(9>=__d0)) ? __d0+('0') : __d0+('A'-10);
			__d1=((0<=__d1)&&(9>=__d1)) ? __d1+('0') : __d1+('A'-10);
			__b0=((0<=__b0)&&(9>=__b0)) ? __b0+('0') : __b0+('A'-10);
			__b1=((0<=__b1)&&(9>=__b1)) ? __b1+('0') : __b1+('A'-10);
			_byte_array[__i++]=(byte)__d0;
			_byte_array[__i++]=(byte)__d1;
			_byte_array[__i++]=(byte)__b0;
			_byte_array[__i++]=(byte)__b1;
		}
		return _byte_array;
	}
	/**
	 * Encodes the inclusive char range _start.._end at four digits per char; _end+1 is the
	 * exclusive bound.
	 */
	public static byte[] tohexa_se(char[] _chars,int _start,int _end){
		if(null==_chars) return null;
		int __index=_start;
		int __size=_chars.length;
		int __count=Math.min(__size,_end+1);
		int __i=0;
		byte[] _byte_array=new byte[4*Math.min(__size-__index,_end-_start+1)];
		while(__index<__count){
			char _char_letter=_chars[__index++];
			int __zero=0xff&_char_letter;
			int __dzero=0xff&_char_letter>>>8;
			int __d0=__dzero/16;
			int __d1=__dzero%16;
			int __b0=__zero/16;
			int __b1=__zero%16;
			__d0=((0<=__d0)&&(9>=__d0)) ? __d0+('0') : __d0+('A'-10);
			__d1=((0<=__d1)&&(9>=__d1)) ? __d1+('0') : __d1+('A'-10);
			__b0=((0<=__b0)&&(9>=__b0)) ? __b0+('0') : __b0+('A'-10);
			__b1=((0<=__b1)&&(9>=__b1)) ? __b1+('0') : __b1+('A'-10);
			_byte_array[__i++]=(byte)__d0;
			_byte_array[__i++]=(byte)__d1;
			_byte_array[__i++]=(byte)__b0;
			_byte_array[__i++]=(byte)__b1;
		}
		return _byte_array;
	}
/* tohexa solid short */
	public static byte[] tohexa(short _value){
		// The short is sign-extended to int before the shift, but both parts are masked to 0xff,
		// so (short)-1 still yields "FFFF".
		int __zero=(0xff)&_value;
		int __dzero=(0xff)&_value>>>8;
		int __d0=__dzero/16;
		int __d1=__dzero%16;
		int __b0=__zero/16;
		int __b1=__zero%16;
		__d0=((0<=__d0)&&(9>=__d0)) ? __d0+('0') : __d0+('A'-10);
		__d1=((0<=__d1)&&(9>=__d1)) ? __d1+('0') : __d1+('A'-10);
		__b0=((0<=__b0)&&(9>=__b0)) ? __b0+('0') : __b0+('A'-10);
		__b1=((0<=__b1)&&(9>=__b1)) ? __b1+('0') : __b1+('A'-10);
		byte _ret[]={
			(byte)__d0,
			(byte)__d1,
			(byte)__b0,
			(byte)__b1
		};
		return _ret;
	}
/* tohexa solid int */
	public static byte[] tohexa(int _int_value){
		// Splits the int into four bytes with __a0 the least significant; because each shift binds
		// tighter than &, line k keeps bits 8k..8k+7.
		int __a0= _int_value      &0xff;
		int __a1= _int_value>>>8 &0xff;
		int __a2= _int_value>>>16&0xff;
		int __a3= _int_value>>>24&0xff;
		int __a0h= __a0/16;
		int __a0l= __a0%16;
		int __a1h= __a1/16;
		int __a1l= __a1%16;
		int __a2h= __a2/16;
		int __a2l= __a2%16;
		int __a3h= __a3/16;
		int __a3l= __a3%16;
		__a3h=((0<=__a3h)&&(9>=__a3h)) ? __a3h+('0') : __a3h+('A'-10);
		__a3l=((0<=__a3l)&&(9>=__a3l)) ? __a3l+('0') : __a3l+('A'-10);
		__a2h=((0<=__a2h)&&(9>=__a2h)) ? __a2h+('0') : __a2h+('A'-10);
		__a2l=((0<=__a2l)&&(9>=__a2l)) ? __a2l+('0') : __a2l+('A'-10);
		__a1h=((0<=__a1h)&&(9>=__a1h)) ? __a1h+('0') : __a1h+('A'-10);
		__a1l=((0<=__a1l)&&(9>=__a1l)) ? __a1l+('0') : __a1l+('A'-10);
		__a0h=((0<=__a0h)&&(9>=__a0h)) ? __a0h+('0') : __a0h+('A'-10);
		__a0l=((0<=__a0l)&&(9>=__a0l)) ? __a0l+('0') : __a0l+('A'-10);
		// Most significant byte comes first, so 0x12345678 becomes "12345678" and -1 becomes
		// "FFFFFFFF".
		byte _ret[]={
			(byte)__a3h,
			(byte)__a3l,
			(byte)__a2h,
			(byte)__a2l,
			(byte)__a1h,
			(byte)__a1l,
			(byte)__a0h,
			(byte)__a0l
		};
		return _ret;
	}
/* tohexa solid long */
	public static byte[] tohexa(long _long_value){
		// Uses the same byte split as the int form; 0xff is widened to long here, so each __aN
		// holds 0..255.
		long __a0= _long_value      &0xff;
		long __a1= _long_value>>>8 &0xff;
		long __a2= _long_value>>>16&0xff;
		long __a3= _long_value>>>24&0xff;
		long __a4= _long_value>>>32&0xff;
		long __a5= _long_value>>>40&0xff;
		long __a6= _long_value>>>48&0xff;
		long __a7= _long_value>>>56&0xff;
		long __a0h= __a0/16;
		long __a0l= __a0%16;
		long __a1h= __a1/16;
		long __a1l= __a1%16;
		long __a2h= __a2/16;
		long __a2l= __a2%16;
		long __a3h= __a3/16;
		long __a3l= __a3%16;
		long __a4h= __a4/16;
		long __a4l= __a4%16;
		long __a5h= __a5/16;
		long __a5l= __a5%16;
		long __a6h= __a6/16;
		long __a6l= __a6%16;
		long __a7h= __a7/16;
		long __a7l= __a7%16;
		__a7h=((0<=__a7h)&&(9>=__a7h)) ? __a7h+('0') : __a7h+('A'-10);
		__a7l=((0<=__a7l)&&(9>=__a7l)) ? __a7l+('0') : __a7l+('A'-10);
		__a6h=((0<=__a6h)&&(9>=__a6h)) ? __a6h+('0') : __a6h+('A'-10);
		__a6l=((0<=__a6l)&&(9>=__a6l)) ? __a6l+('0') : __a6l+('A'-10);
		__a5h=((0<=__a5h)&&(9>=__a5h)) ? __a5h+('0') : __a5h+('A'-10);
		__a5l=((0<=__a5l)&&(9>=__a5l)) ? __a5l+('0') : __a5l+('A'-10);
		__a4h=((0<=__a4h)&&(9>=__a4h)) ? __a4h+('0') : __a4h+('A'-10);
		__a4l=((0<=__a4l)&&(9>=__a4l)) ? __a4l+('0') : __a4l+('A'-10);
		__a3h=((0<=__a3h)&&(9>=__a3h)) ? __a3h+('0') : __a3h+('A'-10);
		__a3l=((0<=__a3l)&&(9>=__a3l)) ? __a3l+('0') : __a3l+('A'-10);
		__a2h=((0<=__a2h)&&(9>=__a2h)) ? __a2h+('0') : __a2h+('A'-10);
		__a2l=((0<=__a2l)&&(9>=__a2l)) ? __a2l+('0') : __a2l+('A'-10);
		__a1h=((0<=__a1h)&&(9>=__a1h)) ? __a1h+('0') : __a1h+('A'-10);
		__a1l=((0<=__a1l)&&(9>=__a1l)) ? __a1l+('0') : __a1l+('A'-10);
		__a0h=((0<=__a0h)&&(9>=__a0h)) ? __a0h+('0') : __a0h+('A'-10);
		__a0l=((0<=__a0l)&&(9>=__a0l)) ? __a0l+('0') : __a0l+('A'-10);
		// Sixteen digits, most significant byte first, so 1L becomes fifteen '0' characters
		// followed by '1'.
		byte _ret[]={
			(byte)__a7h,
			(byte)__a7l,
			(byte)__a6h,
			(byte)__a6l,
			(byte)__a5h,
			(byte)__a5l,
			(byte)__a4h,
			(byte)__a4l,
			(byte)__a3h,
			(byte)__a3l,
			(byte)__a2h,
			(byte)__a2l,
			(byte)__a1h,
			(byte)__a1l,
			(byte)__a0h,
			(byte)__a0l
		};
		return _ret;
	}
/* tohexa solid float */
	public static byte[] tohexa(float _float_value){ return tohexa(Float.floatToRawIntBits(_float_value)); }
/* tohexa solid double */
	public static byte[] tohexa(double _double_value){ return tohexa(Double.doubleToRawLongBits(_double_value)); }
/* tohexa report */
	public static final int tohexa_report_default_group_count=1;
	/**
	 * Bytes per atom by default; with the default group count of one, each report line shows
	 * sixteen bytes.
	 */
	public static final int tohexa_report_default_atom_count=16;

	/**
	 * Reports the whole array from index 0 with the default layout.
	 */
	public static String tohexa_report(byte[] _value){
		return tohexa_report(_value,0);
	}
	/**
	 * Passes the full array length as the count; the full overload clips it to the bytes left
	 * after _start.
	 */
	public static String tohexa_report(byte[] _value,int _start){
		if(null==_value) return "tohexa_report:: null == _value";
		return tohexa_report(_value, _start, _value.length);
	}
	public static String tohexa_report(byte[] _value, int _start, int _length){
		return tohexa_report(_value, _start, _length, tohexa_report_default_atom_count);
	}
	public static String tohexa_report(byte[] _value, int _start, int _length, int _atom_count){
		return tohexa_report(_value, _start, _length, _atom_count, tohexa_report_default_group_count);
	}
	/**
	 * The line limit defaults to _length. Since it is compared with completed lines rather than
	 * bytes, it cannot end the loop early when a line holds more than one byte.
	 */
	public static String tohexa_report(byte[] _value, int _start, int _length, int _atom_count, int _group_count){
		return tohexa_report(_value, _start, _length, _atom_count, _group_count, _length);
	}
	/**
	 * Each byte prints as two digits and a space, and every _atom_count bytes add two more spaces.
	 * After _group_count atoms the line closes with the bytes themselves as text and a newline.
	 * _limit_length counts completed lines. _atom_count and _group_count must be above zero so
	 * that _line has room.
	 */
	public static String tohexa_report(byte[] _value, int _start, int _length, int _atom_count, int _group_count,int _limit_length){
		if(null==_value) return "tohexa_report:: null == _value";
		StringBuilder _sb=new StringBuilder();
		// Clips the range to the bytes after _start; a _start past the end makes the count
		// negative, so the loop does not run and the result is empty.
		int __length=Math.min(_value.length-_start, _length);
		// Holds the text column for one line; it is reset to spaces after each line so that a
		// short last line shows blanks after its final byte.
		byte[] _line=new byte[_atom_count*_group_count];
		__Memory.memset(_line, (byte)' ', _line.length);
		// __pos_hexa counts printed lines, __pos_atom counts atoms within the current line, and
		// __pos_line counts bytes within the current atom.
		int __pos_hexa=0;
		int __pos_atom=0;
		int __pos_line=0;
		for(int __i=_start;__i<(_start+__length);__i++){
			_sb.append(__String.toString(tohexa(_value[__i])));
			_sb.append(' ');
			// The text slot is atom*_atom_count + byte-in-atom; with _atom_count 8 and
			// _group_count 2, the ninth byte of a line lands in slot 8.
			_line[_atom_count*__pos_atom+__pos_line]=convert_able_string_byte(_value[__i]);
			__pos_line++;
			// An atom is complete, so two spaces separate it from the next.
			if(_atom_count<=__pos_line){
				_sb.append("  ");
				__pos_atom++;
				__pos_line=0;
			}
			// A line is complete, so its text column is printed and a fresh blank one is started.
			if(_group_count<=__pos_atom){
				__pos_hexa++;
				_sb.append(__String.toString(_line));
				_sb.append('\n');
				__Memory.memset(_line, (byte)' ', _line.length);
				__pos_atom=0;
			}
			// Once the line limit is reached, clearing both positions keeps the padding block
			// below from printing a partial line.
			if(_limit_length<=__pos_hexa){
				__pos_line=0;
				__pos_atom=0;
				break;
			}
		}
		// Pads an unfinished last line so its text column lines up with full lines, at three
		// spaces per missing byte plus two per atom. For example, 20 bytes with the defaults leave
		// 4 bytes on the second line, so 12*3=36 spaces and then two more come before the text.
		if(0<__pos_line || 0<__pos_atom){
			for(int __i=0;__i<(_group_count-__pos_atom);__i++){
				for(int __z=0;__z<(_atom_count-__pos_line);__z++) _sb.append("   ");
				_sb.append("  ");
				// Only the first, partly filled atom is padded short; later atoms are padded in
				// full.
				__pos_line=0;
			}
			_sb.append(__String.toString(_line));
			_sb.append('\n');
		}
		return _sb.toString();
	}

	/**
	 * Inclusive-range report of bytes _start through _end with the default layout.
	 */
	public static String tohexa_report_se(byte[] _value,int _start, int _end){
		return tohexa_report_se(_value, _start, _end, tohexa_report_default_atom_count);
	}
	public static String tohexa_report_se(byte[] _value, int _start, int _end, int _atom_count){
		return tohexa_report_se(_value, _start, _end, _atom_count, tohexa_report_default_group_count);
	}
	/**
	 * The line limit defaults to _end and, as in tohexa_report, counts completed lines.
	 */
	public static String tohexa_report_se(byte[] _value, int _start, int _end, int _atom_count, int _group_count){
		return tohexa_report_se(_value, _start, _end, _atom_count, _group_count, _end);
	}
	/**
	 * Uses the same layout and padding as tohexa_report; only the range is given by an inclusive
	 * end.
	 */
	public static String tohexa_report_se(byte[] _value, int _start, int _end, int _atom_count, int _group_count,int _limit_end){
		if(null==_value) return "tohexa_report:: null == _value";
		StringBuilder _sb=new StringBuilder();
		// _end-_start+1 turns the inclusive end into a count, clipped to the bytes after _start.
		int __length=Math.min(_value.length-_start, _end-_start+1);
		byte[] _line=new byte[_atom_count*_group_count];
		__Memory.memset(_line, (byte)' ', _line.length);
		int __pos_hexa=0;
		int __pos_atom=0;
		int __pos_line=0;
		for(int __i=_start;__i<(_start+__length);__i++){
			_sb.append(__String.toString(tohexa(_value[__i])));
			_sb.append(' ');
			_line[_atom_count*__pos_atom+__pos_line]=convert_able_string_byte(_value[__i]);
			__pos_line++;
			if(_atom_count<=__pos_line){
				_sb.append("  ");
				__pos_atom++;
				__pos_line=0;
			}
			if(_group_count<=__pos_atom){
				__pos_hexa++;
				_sb.append(__String.toString(_line));
				_sb.append('\n');
				__Memory.memset(_line, (byte)' ', _line.length);
				__pos_atom=0;
			}
			if(_limit_end<=__pos_hexa){
				__pos_line=0;
				__pos_atom=0;
				break;
			}
		}
		if(0<__pos_line || 0<__pos_atom){
			for(int __i=0;__i<(_group_count-__pos_atom);__i++){
				for(int __z=0;__z<(_atom_count-__pos_line);__z++) _sb.append("   ");
				_sb.append("  ");
				__pos_line=0;
			}
			_sb.append(__String.toString(_line));
			_sb.append('\n');
		}
		return _sb.toString();
	}
/* to bytes */
	public static byte[] tobytes(byte[] _value){
		// Decodes hex text into bytes so that the last digit pair fills the last byte; with an odd
		// digit count, byte 0 gets only a low nibble. Returns null for a null input or when the
		// computed byte count is zero or less.
		if(null==_value) return null;
		/* 初始化过滤数据 */
			int __length=_value.length;
			int __char=0;
			int __offset=0;
			int __index=0;
		/* 验证数据 */
			if((__index=__Memory.search(_value,0,HEXA_SYMBOL_BYTES.length,HEXA_SYMBOL_BYTES))>=0) __offset=__index+HEXA_SYMBOL_BYTES.length;
			// Digits start just after the "0x" marker when __Memory.search finds one, and at 0
			// otherwise; the character count shrinks by that offset.
			__length-=__offset;
		/* 排除空白数据 */
			__index=__Memory.positive_count(_value,__offset,new byte[]{'\t',' '});
		/* 取得操作长度 */
			__length=(__length-__index+1)/2;
		/* 初始化数据 */
			if(0>=__length) return null;
			// (n+1)/2 rounds up, so three digits need two bytes. For example, "0x1A2" has offset 2
			// and three digits, which gives two bytes when __Memory.positive_count returns 0 for
			// it.
			byte[] _byte_array=new byte[__length];
		/* 开始遍历数据 */
			for(int __i=_value.length-1,__j=_byte_array.length-1;__offset<=__i;__i-=2,__j-=1){
			/* 取得低位数据 */
				__char=0xff&_value[__i];
					// 'A'-'7' and 'a'-'W' both equal 10, so A–F and a–f map to 10–15; any other
					// character adds nothing and leaves that nibble zero.
					if(('0'<=__char)&&('9'>=__char)) _byte_array[__j]|=(byte)((__char-('0'))&0xf);
					else if(('A'<=__char)&&('F'>=__char)) _byte_array[__j]|=(byte)((__char-('7'))&0xf);
					else if(('a'<=__char)&&('f'>=__char)) _byte_array[__j]|=(byte)((__char-('W'))&0xf);
			/* 取得高位数据 */
					if((__i-1)<__offset) break;
					// Reached only when a character before __i still lies at or after the offset;
					// otherwise the loop has ended on a lone low digit.
					__char=0xff&_value[__i-1];
					if(('0'<=__char)&&('9'>=__char)) _byte_array[__j]|=(byte)((__char-('0'))<<4 &0xf0);
					else if(('A'<=__char)&&('F'>=__char)) _byte_array[__j]|=(byte)((__char-('7'))<<4 &0xf0);
					else if(('a'<=__char)&&('f'>=__char)) _byte_array[__j]|=(byte)((__char-('W'))<<4 &0xf0);
			}
			return _byte_array;
	}
/* hexa to string to short */
	public static short toshort(byte[] _bytes){
		// Parses the whole array.
		if(null==_bytes) return 0;
		return toshort(_bytes, 0, _bytes.length);
	}
    /**
     * Parses hex text, treating _end as a count from _index, so the scan covers indices below
     * min(length, _index+_end). Digits are read from the last one back, each four bits above the
     * previous one; spaces are skipped and any other character makes the result 0. For example,
     * "0x1F" gives 'F'=15 and then '1'<<4=16, so 31.
     */
    public static short toshort(byte[] _checkcode_bytes,int _index, int _end) {
		if(null==_checkcode_bytes) return 0;
        short __result = 0;
		int __b0 = 0;
		// When the marker is found, the scan stops just after it; otherwise it stops at _index
		// itself.
		int __symbol_begin=__Memory.search(_checkcode_bytes,_index,HEXA_SYMBOL_BYTES.length,HEXA_SYMBOL_BYTES);
		if(0>__symbol_begin) __symbol_begin=_index;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_BYTES.length;
        for(int __i = Math.min(_checkcode_bytes.length,_index+_end)-1,__l=0; __i >= __symbol_begin; __i--) {
			__b0=(short)(0xff & _checkcode_bytes[__i]);
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0;
			}
            // The compound |= narrows to short, so only the low 16 bits of the int expression are
            // kept.
            __result |= (__b0<<__l);
			__l+=4;
        }
        return __result;
    }
	/**
	 * Inclusive-end variant that scans characters _start through _end, clipped to the array, with
	 * the same digit rules.
	 */
	public static short toshort_se(byte[] _checkcode_bytes,int _start,int _end) {
		if(null==_checkcode_bytes) return 0;
        short __result = 0;
		int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_start,HEXA_SYMBOL_BYTES.length,HEXA_SYMBOL_BYTES);
		if(0>__symbol_begin) __symbol_begin=_start;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_BYTES.length;
        // _end+1 makes the inclusive end the exclusive upper bound of the backward scan.
        for(int __i = Math.min(_checkcode_bytes.length,_end+1)-1,__l=0; __i >= __symbol_begin; __i--) {
			__b0=(short)(0xff & _checkcode_bytes[__i]);
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0;
			}
            __result |= (__b0<<__l);
			__l+=4;
        }
        return __result;
    }
/* hexa to string to int */
	public static int toint(byte[] _bytes){
		// Parses the whole array as an int.
		if(null==_bytes) return 0;
		return toint(_bytes, 0, _bytes.length);
	}
    /**
     * Uses the same scan as toshort but accumulates in an int, so eight digits fill it and
     * "0xFFFFFFFF" gives -1; the third argument is a count from _index.
     */
    public static int toint(byte[] _checkcode_bytes,int _index, int _end) {
		if(null==_checkcode_bytes) return 0;
        int __result = 0;
		int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_index,HEXA_SYMBOL_BYTES.length,HEXA_SYMBOL_BYTES);
		if(0>__symbol_begin) __symbol_begin=_index;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_BYTES.length;
        for(int __i = Math.min(_checkcode_bytes.length,_index+_end)-1,__l=0; __i >= __symbol_begin; __i--) {
			__b0=(short)(0xff & _checkcode_bytes[__i]);
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0;
			}
            __result |= (__b0<<__l);
			__l+=4;
        }
        return __result;
    }
	/**
	 * Inclusive-range int parse over _start through _end.
	 */
	public static int toint_se(byte[] _checkcode_bytes,int _start, int _end) {
		if(null==_checkcode_bytes) return 0;
        int __result = 0;
		int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_start,HEXA_SYMBOL_BYTES.length,HEXA_SYMBOL_BYTES);
		if(0>__symbol_begin) __symbol_begin=_start;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_BYTES.length;
        for(int __i = Math.min(_checkcode_bytes.length,_end+1)-1,__l=0; __i >= __symbol_begin; __i--) {
			__b0=(short)(0xff & _checkcode_bytes[__i]);
				if (('0' <= __b0) && ('9' >= __b0)) {
					__b0 -= '0';
				} else if (('A' <= __b0) && ('F' >= __b0)) {
					__b0 -= ('A' - 10);
				} else if (('a' <= __b0) && ('f' >= __b0)) {
					__b0 -= ('a' - 10);
				} else if (' ' == __b0) {
					continue;
				}else{
					return 0;
				}
            __result |= (__b0<<__l);
			__l+=4;
        }
        return __result;
	}
/* hexa to string to long */
	public static long tolong(byte[] _bytes){
		// Parses the whole array as a long.
		if(null==_bytes) return 0;
		return tolong(_bytes, 0, _bytes.length);
	}
    /**
     * Uses the same scan accumulated in a long, with the third argument again a count from _index,
     * so up to sixteen digits fit.
     */
    public static long tolong(byte[] _checkcode_bytes,int _index, int _end) {
		if(null==_checkcode_bytes) return 0l;
        long __l=0l;
        int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_index,HEXA_SYMBOL_BYTES.length,HEXA_SYMBOL_BYTES);
		if(0>__symbol_begin) __symbol_begin=_index;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_BYTES.length;
        for(int __i = Math.min(_checkcode_bytes.length,_index+_end)-1,__s=0; __i >= __symbol_begin; __i--) {
			__b0=(short)(0xff & _checkcode_bytes[__i]);
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0l;
			}
            // Widening the digit to long before the shift matters, because an int shift of 32 or
            // more would wrap its shift count instead of reaching bits 32–63.
            __l|=((long)__b0)<<__s;
			__s+=4;
        }
        return __l;
    }
	/**
	 * Inclusive-range long parse over _start through _end.
	 */
	public static long tolong_se(byte[] _checkcode_bytes,int _start, int _end) {
		if(null==_checkcode_bytes) return 0l;
        long __l=0l;
        int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_start,HEXA_SYMBOL_BYTES.length,HEXA_SYMBOL_BYTES);
		if(0>__symbol_begin) __symbol_begin=_start;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_BYTES.length;
        for(int __i = Math.min(_checkcode_bytes.length,_end+1)-1,__s=0; __i >= __symbol_begin; __i--) {
			__b0=(short)(0xff & _checkcode_bytes[__i]);
				if (('0' <= __b0) && ('9' >= __b0)) {
					__b0 -= '0';
				} else if (('A' <= __b0) && ('F' >= __b0)) {
					__b0 -= ('A' - 10);
				} else if (('a' <= __b0) && ('f' >= __b0)) {
					__b0 -= ('a' - 10);
				} else if (' ' == __b0) {
					continue;
				}else{
					return 0l;
				}
            __l|=((long)__b0)<<__s;
			__s+=4;
       }
        return __l;
	}
/* hexa to string to float */
	public static float tofloat(byte[] _bytes){
		// A null array returns 0.0f here without reaching toint.
		if(null==_bytes) return 0.f;
		return tofloat(_bytes, 0, _bytes.length);
	}
	/**
	 * Reads the text as a raw IEEE-754 bit pattern, the inverse of tohexa(float), so "3F800000"
	 * gives 1.0f.
	 */
	public static float tofloat(byte[] _checkcode_bytes,int _index, int _end) { return Float.intBitsToFloat(toint(_checkcode_bytes, _index, _end)); }
	/**
	 * Inclusive-range variant of the same bit-pattern parse.
	 */
	public static float tofloat_se(byte[] _bytes,int _start, int _end) { return Float.intBitsToFloat(toint_se(_bytes, _start, _end)); }
/* hexa to string to double */
	public static double todouble(byte[] _bytes){
		// A null array returns 0.0 here without reaching tolong.
		if(null==_bytes) return 0.0;
		return todouble(_bytes, 0, _bytes.length);
	}
	/**
	 * Reads the text as raw double bits, so "3FF0000000000000" gives 1.0.
	 */
	public static double todouble(byte[] _checkcode_bytes,int _index, int _end) { return Double.longBitsToDouble(tolong(_checkcode_bytes, _index, _end)); }
	/**
	 * Inclusive-range variant of the double bit-pattern parse.
	 */
	public static double todouble_se(byte[] _bytes,int _start, int _end) { return Double.longBitsToDouble(tolong_se(_bytes, _start, _end)); }

	/* to bytes */
	public static byte[] tobytes(char[] _value){
		// Char-array twin of tobytes(byte[]); each char is masked to its low eight bits before the
		// digit tests.
		if(null==_value) return null;
		/* 初始化过滤数据 */
			int __length=_value.length;
			int __char=0;
			int __offset=0;
			int __index=0;
		/* 验证数据 */
			if((__index=__Memory.search(_value,0,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS))>=0) __offset=__index+HEXA_SYMBOL_CHARS.length;
			// Moves the offset past the char marker, as in the byte form.
			__length-=__offset;
		/* 排除空白数据 */
			__index=__Memory.positive_count(_value,__offset,new char[]{'\t',' '});
		/* 取得操作长度 */
			__length=(__length-__index+1)/2;
		/* 初始化数据 */
			if(0>=__length) return null;
			// Allocates (n+1)/2 bytes; an odd digit count leaves byte 0 with only its low nibble
			// set.
			byte[] _byte_array=new byte[__length];
		/* 开始遍历数据 */
			for(int __i=_value.length-1,__j=_byte_array.length-1;__offset<=__i;__i-=2,__j-=1){
			/* 取得低位数据 */
				__char=0xff&_value[__i];
					// The low nibble comes from the character at __i, using the same '7' and 'W'
					// offsets as the byte form.
					if(('0'<=__char)&&('9'>=__char)) _byte_array[__j]|=(byte)((__char-('0'))&0xf);
					else if(('A'<=__char)&&('F'>=__char)) _byte_array[__j]|=(byte)((__char-('7'))&0xf);
					else if(('a'<=__char)&&('f'>=__char)) _byte_array[__j]|=(byte)((__char-('W'))&0xf);
			/* 取得高位数据 */
					if((__i-1)<__offset) break;
					// The high nibble comes from the preceding character and is shifted into bits
					// 4–7.
					__char=0xff&_value[__i-1];
					if(('0'<=__char)&&('9'>=__char)) _byte_array[__j]|=(byte)((__char-('0'))<<4 &0xf0);
					else if(('A'<=__char)&&('F'>=__char)) _byte_array[__j]|=(byte)((__char-('7'))<<4 &0xf0);
					else if(('a'<=__char)&&('f'>=__char)) _byte_array[__j]|=(byte)((__char-('W'))<<4 &0xf0);
			}
			return _byte_array;
	}
/* hexa to string to short */
	public static short toshort(char[] _bytes){
		// Parses the whole char array.
		if(null==_bytes) return 0;
		return toshort(_bytes, 0, _bytes.length);
	}
    /**
     * Char twin of toshort(byte[]). Chars are compared without masking, so only ASCII digits and
     * the letters A–F and a–f are accepted, and any other character except space yields 0.
     */
    public static short toshort(char[] _checkcode_bytes,int _index, int _end) {
		if(null==_checkcode_bytes) return 0;
        short __result = 0;
		int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_index,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS);
		if(0>__symbol_begin) __symbol_begin=_index;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_CHARS.length;
        for(int __i = Math.min(_checkcode_bytes.length,_index+_end)-1,__l=0; __i >= __symbol_begin; __i--) {
			__b0=_checkcode_bytes[__i];
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0;
			}
            // Narrowing |= keeps only the low 16 bits.
            __result |= (__b0<<__l);
			__l+=4;
        }
        return __result;
    }
	/**
	 * Inclusive-range short parse over _start through _end.
	 */
	public static short toshort_se(char[] _checkcode_bytes,int _start,int _end) {
		if(null==_checkcode_bytes) return 0;
        short __result = 0;
		int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_start,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS);
		if(0>__symbol_begin) __symbol_begin=_start;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_CHARS.length;
        for(int __i = Math.min(_checkcode_bytes.length,_end+1)-1,__l=0; __i >= __symbol_begin; __i--) {
			__b0=_checkcode_bytes[__i];
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0;
			}
            __result |= (__b0<<__l);
			__l+=4;
        }
        return __result;
    }
/* hexa to string to int */
	public static int toint(char[] _bytes){
		// Parses the whole char array as an int.
		if(null==_bytes) return 0;
		return toint(_bytes, 0, _bytes.length);
	}
    /**
     * Int accumulation with the third argument as a count from _index, as in the byte form.
     */
    public static int toint(char[] _checkcode_bytes,int _index, int _end) {
		if(null==_checkcode_bytes) return 0;
        int __result = 0;
		int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_index,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS);
		if(0>__symbol_begin) __symbol_begin=_index;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_CHARS.length;
        for(int __i = Math.min(_checkcode_bytes.length,_index+_end)-1,__l=0; __i >= __symbol_begin; __i--) {
			__b0=_checkcode_bytes[__i];
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0;
			}
            __result |= (__b0<<__l);
			__l+=4;
        }
        return __result;
    }
	/**
	 * Inclusive-range int parse over chars _start through _end.
	 */
	public static int toint_se(char[] _checkcode_bytes,int _start, int _end) {
		if(null==_checkcode_bytes) return 0;
        int __result = 0;
		int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_start,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS);
		if(0>__symbol_begin) __symbol_begin=_start;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_CHARS.length;
        for(int __i = Math.min(_checkcode_bytes.length,_end+1)-1,__l=0; __i >= __symbol_begin; __i--) {
			__b0=_checkcode_bytes[__i];
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0;
			}
            __result |= (__b0<<__l);
			__l+=4;
        }
        return __result;
	}
/* hexa to string to long */
	public static long tolong(char[] _bytes){
		// Parses the whole char array as a long.
		if(null==_bytes) return 0;
		return tolong(_bytes, 0, _bytes.length);
	}
    /**
     * Long accumulation; the digit is widened before the shift so that shifts reach bits 32–63.
     */
    public static long tolong(char[] _checkcode_bytes,int _index, int _end) {
		if(null==_checkcode_bytes) return 0l;
        long __l = 0l;
        int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_index,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS);
		if(0>__symbol_begin) __symbol_begin=_index;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_CHARS.length;
        for(int __i = Math.min(_checkcode_bytes.length,_index+_end)-1,__s=0; __i >= __symbol_begin; __i--) {
			__b0=_checkcode_bytes[__i];
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0l;
			}
            __l|=((long)__b0)<<__s;
			__s+=4;
        }
        return __l;
    }
	/**
	 * Inclusive-range long parse over chars _start through _end.
	 */
	public static long tolong_se(char[] _checkcode_bytes,int _start, int _end) {
		if(null==_checkcode_bytes) return 0l;
        long __l = 0l;
        int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_start,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS);
		if(0>__symbol_begin) __symbol_begin=_start;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_CHARS.length;
        for(int __i = Math.min(_checkcode_bytes.length,_end+1)-1,__s=0; __i >= __symbol_begin; __i--) {
			__b0=_checkcode_bytes[__i];
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0l;
			}
            __l|=((long)__b0)<<__s;
			__s+=4;
        }
        return __l;
	}
/* hexa to string to float */
	public static float tofloat(char[] _bytes){
		// A null array returns 0.0f without reaching toint.
		if(null==_bytes) return 0.f;
		return tofloat(_bytes, 0, _bytes.length);
	}
	/**
	 * Reinterprets the parsed int as float bits.
	 */
	public static float tofloat(char[] _checkcode_bytes,int _index, int _end) { return Float.intBitsToFloat(toint(_checkcode_bytes, _index, _end)); }
	public static float tofloat_se(char[] _bytes,int _start, int _end) { return Float.intBitsToFloat(toint_se(_bytes, _start, _end)); }
/* hexa to string to double */
	public static double todouble(char[] _bytes){
		// A null array returns 0.0 without reaching tolong.
		if(null==_bytes) return 0.0;
		return todouble(_bytes, 0, _bytes.length);
	}
	/**
	 * Reinterprets the parsed long as double bits.
	 */
	public static double todouble(char[] _checkcode_bytes,int _index, int _end) { return Double.longBitsToDouble(tolong(_checkcode_bytes, _index, _end)); }
	public static double todouble_se(char[] _bytes,int _start, int _end) { return Double.longBitsToDouble(tolong_se(_bytes, _start, _end)); }

/* hexa to string to bytes */
	public static byte[] tobytes(CharSequence _value){ return tobytes(__String.tochars(_value)); }
/* hexa to string to short */
	public static short toshort(CharSequence _bytes){ return (short)tolong(_bytes); }
/* hexa to string to int */
	public static int toint(CharSequence _bytes){ return (int)tolong(_bytes); }
/* hexa to string to long */
    public static long tolong(CharSequence _checkcode_bytes) {
		// Parses the whole sequence. toshort(CharSequence) and toint(CharSequence) also route
		// through here and cast the long down, keeping its low 16 or 32 bits.
		if(null==_checkcode_bytes) return 0l;
		return tolong(_checkcode_bytes,0,_checkcode_bytes.length());
	}
    /**
     * CharSequence twin of tolong(char[],int,int) that reads through charAt; the marker search
     * starts at _index, and the third argument is a count.
     */
    public static long tolong(CharSequence _checkcode_bytes,int _index, int _end) {
		if(null==_checkcode_bytes) return 0l;
        long __l = 0;
        int __b0 = 0;
		int __symbol_begin=__Memory.search(_checkcode_bytes,_index,HEXA_SYMBOL_CHARS.length,HEXA_SYMBOL_CHARS);
		if(0>__symbol_begin) __symbol_begin=_index;
		else __symbol_begin=__symbol_begin+HEXA_SYMBOL_CHARS.length;
        for(int __i = Math.min(_checkcode_bytes.length(),_index+_end)-1,__s=0; __i >= __symbol_begin; __i--) {
			__b0=_checkcode_bytes.charAt(__i);
			if (('0' <= __b0) && ('9' >= __b0)) {
				__b0 -= '0';
			} else if (('A' <= __b0) && ('F' >= __b0)) {
				__b0 -= ('A' - 10);
			} else if (('a' <= __b0) && ('f' >= __b0)) {
				__b0 -= ('a' - 10);
			} else if (' ' == __b0) {
				continue;
			}else{
				return 0l;
			}
            // Each accepted digit moves the shift up four bits, while skipped spaces do not, so
            // "0x1 F" still gives 31.
            __l|=((long)__b0)<<__s;
			__s+=4;
        }
        return __l;
    }
/* hexa to string to float */
	public static float tofloat(CharSequence _bytes){ return tofloat(__String.tochars(_bytes)); }
/* hexa to string to double */
	public static double todouble(CharSequence _bytes){ return todouble(__String.tochars(_bytes)); }
}
