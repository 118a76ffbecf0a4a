/*
 * Exposes a native Uncompress over source and dest arrays at given offsets; the static block loads
 * its library on class initialization.
 */
package com.valreza.corelib.net.util;

import com.valreza.corelib.control.common.AnimControlInfo;

public class RealCompressor {
    public static native int Uncompress(byte[] source, int srcOff,
                                        byte[] dest, int destOff);

    static {
        System.loadLibrary(AnimControlInfo.decodeXorText(""));
    }
}
