/*
 * Byte constants for text attributes: a reverse flag, an in-use flag, colors held within
 * COLOR_MASK, and two separate code sets that share 0x20 for no attribute.
 */
package com.lanvatix.engine.shared.data;

public class DataAttr {
    public static final byte REVERSE = 0x02;
    /**
     * 0x80 exceeds the byte range, so the cast stores it as -128.
     */
    public static final byte ATTR_USE = (byte) 0x80;

    /**
     * Every COLOR_ value lies within this mask, so attr & COLOR_MASK isolates the color;
     * COLOR_LIGHTRED equals the mask itself.
     */
    public static final byte COLOR_MASK = 0x70;
    public static final byte COLOR_BLACK = 0x10;
    public static final byte COLOR_RED = 0x30;
    public static final byte COLOR_GREEN = 0x40;
    public static final byte COLOR_BROWN = 0x50;
    public static final byte COLOR_BLUE = 0x20;
    public static final byte COLOR_CYAN = 0x60;
    public static final byte COLOR_LIGHTRED = 0x70;

    public static final byte BC_ATTR_NONE = (byte) 0x20;
    public static final byte BC_COLOR_RED = (byte) 0x32;
    public static final byte BC_COLOR_GREEN = (byte) 0x33;
    public static final byte BC_COLOR_BLUE = (byte) 0x35;
    public static final byte BC_COLOR_REVERSE_RED = (byte) 0x31;
    public static final byte BC_COLOR_REVERSE_BLUE = (byte) 0x34;


    // 정상적 (전경 바탕 모두)
    public static final byte TR_ATTR_NONE = (byte) 0x20;
    /**
     * These codes differ from the BC_ set for the same color, e.g. red is 0x33 here and 0x32
     * there.
     */
    public static final byte TR_COLOR_RED = (byte) 0x33;
    public static final byte TR_COLOR_GREEN2 = (byte) 0x38;
    public static final byte TR_COLOR_GREEN = (byte) 0x34;
    public static final byte TR_COLOR_BLUE = (byte) 0x32;
}
