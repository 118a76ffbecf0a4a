package com.valreza.corelib.net.util;

import org.anarres.lzo.LzoCompressor1x_1;
import org.anarres.lzo.LzoDecompressor1x_safe;
import org.anarres.lzo.lzo_uintp;

// LZO1X packet compression of TR data, handed on to the lzo-core library.
public class TranCompressor {

	public static int lzo1x_1_compress(byte[] in, int inLen, byte[] out, ZipInt outLen, int[] wrkmem) {
		lzo_uintp len = new lzo_uintp(out.length);
		int result = new LzoCompressor1x_1().compress(in, 0, inLen, out, 0, len);
		outLen.setValue(len.value);
		return result;
	}

	public static int lzo1x_decompress(byte[] in, int inOff, int inLen, byte[] out, ZipInt outLen) {
		lzo_uintp len = new lzo_uintp(out.length);
		int result = new LzoDecompressor1x_safe().decompress(in, inOff, inLen, out, 0, len);
		outLen.setValue(len.value);
		return result;
	}

	public static String decodeString(Object s) {
		return (String) s;
	}
}
