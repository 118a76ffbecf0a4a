package com.pririra.payment.utils.tlv;

import net.sf.scuba.tlv.ASN1Constants;

/** BER tag helpers of the payment TLV code (scuba-smartcards keeps getTagClass package-private). */
public final class TLVUtil implements ASN1Constants {
    private TLVUtil() {
    }

    /** The class (universal, application, context-specific, private) in the tag's first byte. */
    public static int getTagClass(int tag) {
        int i = 3;
        for (; i > 0; i--) {
            if ((tag & (0xFF << (8 * i))) != 0) {
                break;
            }
        }
        int firstByte = (tag >>> (8 * i)) & 0xFF;
        switch (firstByte & 0xC0) {
            case 0x00:
                return UNIVERSAL_CLASS;
            case 0x40:
                return APPLICATION_CLASS;
            case 0x80:
                return CONTEXT_SPECIFIC_CLASS;
            default:
                return PRIVATE_CLASS;
        }
    }

    public static boolean isPrimitive(int tag) {
        return net.sf.scuba.tlv.TLVUtil.isPrimitive(tag);
    }
}
