package com.valreza.corelib.shared.data;

public class EncodedBytes {

    /**
     * The constant ENCODED_BYTE_01.
     */
    public static final byte ENCODED_BYTE_01= 80;  //0x50 -> 80

    /**
     * The constant ENCODED_BYTE_02.
     */
    public static final byte ENCODED_BYTE_02 = 32;  //0x20 -> 32

    /**
     * The constant ENCODED_BYTE_03.
     */
    public static final byte ENCODED_BYTE_03 = 32;  //0x20 -> 32

    /**
     * The constant ENCODED_BYTE_04.
     */
    public static final byte ENCODED_BYTE_04 = 53;  //0x35 -> 53

    /**
     * The constant ENCODED_BYTE_05.
     */
    public static final byte ENCODED_BYTE_05 = 53;  //0x35 -> 53

    /**
     * The constant ENCODED_BYTE_06.
     */
    public static final byte ENCODED_BYTE_06 = 64;  //0x40 -> 64

    /**
     * The constant ENCODED_BYTE_07.
     */
    public static final byte ENCODED_BYTE_07 = 49;  //0x31 -> 49

    /**
     * The constant ENCODED_BYTE_08.
     */
    public static final byte ENCODED_BYTE_08 = 51;  //0x33 -> 51

    /**
     * The constant ENCODED_BYTE_09.
     */
    public static final byte ENCODED_BYTE_09 = 49;  //0x31 -> 49

    /**
     * The constant ENCODED_BYTE_10.
     */
    public static final byte ENCODED_BYTE_10 = 32;  //0x20 -> 32

    /**
     * The constant ENCODED_BYTE_11.
     */
    public static final byte ENCODED_BYTE_11 = 50;  //0x32 -> 50

    /**
     * The constant ENCODED_BYTE_12.
     */
    public static final byte ENCODED_BYTE_12 = 2;  //0x02 -> 2

    /**
     * The constant ENCODED_BYTE_13.
     */
    public static final byte ENCODED_BYTE_13 = 112;  //0x70 -> 112

    /**
     * The constant ENCODED_BYTE_14.
     */
    public static final byte ENCODED_BYTE_14 = 96;  //0x60 -> 96

    /**
     * The constant ENCODED_BYTE_15.
     */
    public static final byte ENCODED_BYTE_15 = 112;  //0x70 -> 112

    /**
     * The constant ENCODED_BYTE_16.
     */
    public static final byte ENCODED_BYTE_16 = 48;  //0x30 -> 48

    /**
     * The constant ENCODED_BYTE_17.
     */
    public static final byte ENCODED_BYTE_17 = 52;  //0x34 -> 52

    /**
     * The constant ENCODED_BYTE_18.
     */
    public static final byte ENCODED_BYTE_18 = (byte)0x80;  //0x80 -> -128

    /**
     * The constant ENCODED_BYTE_19.
     */
    public static final byte ENCODED_BYTE_19 = 56;  //0x38 -> 56

    /**
     * The constant ENCODED_BYTE_20.
     */
    public static final byte ENCODED_BYTE_20 = 52;  //0x34 -> 52

    /**
     * The constant ENCODED_BYTE_21.
     */
    public static final byte ENCODED_BYTE_21 = 16;  //0x10 -> 16

}
