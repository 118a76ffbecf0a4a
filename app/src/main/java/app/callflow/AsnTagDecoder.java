/*
 * Turns an ASN.1 TLV tag and its raw value bytes into a Java object, and a tag into a readable
 * label. decodeValue hands back the bytes unchanged except in two cases: a set of universal string
 * tags becomes a String, and tag 23 is parsed into a Date with the shared format. describeTag
 * picks a decoded name from the low five bits of a universal tag and the primitive/constructed
 * flag. Any tag it has no name for gets a decoded prefix, the tag in hex and a decoded suffix.
 * Both methods first require TLVUtil.getTagClass to return 0 before they look at the tag number.
 */
package app.callflow;

import net.sf.scuba.util.Hex;
import net.sf.scuba.tlv.ASN1Constants;
import com.pririra.payment.utils.tlv.TLVUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * All members are static, so no instance is ever needed.
 */
public class AsnTagDecoder implements ASN1Constants {

    /**
     * A single parser is shared by every decodeValue call for tag 23, and its pattern is a decoded
     * resource string.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(ResourceStrings.decode(""));

    /**
     * Unlike describeTag, this compares the whole int and does not mask it to five bits, so only
     * these exact small values reach the String or Date branches.
     */
    public static Object decodeValue(int tagNumWithClass, byte[] value) {
        // A non-zero class from TLVUtil.getTagClass skips all decoding and returns the bytes
        // untouched.
        if (TLVUtil.getTagClass(tagNumWithClass) != 0) {
            return value;
        }

        // Tags 2 through 6 only return early here, and the result is the same raw array the final
        // fall-through would give.
        if (tagNumWithClass == 2 ||
                tagNumWithClass == 3 ||
                tagNumWithClass == 4 ||
                tagNumWithClass == 5 ||
                tagNumWithClass == 6) {
            return value;
        }

        // These tags become a String built from value with the platform default charset; e.g.
        // bytes 0x41 0x42 under tag 12 give "AB".
        if (tagNumWithClass == 12 ||
                tagNumWithClass == 30 ||
                tagNumWithClass == 19 ||
                tagNumWithClass == 20 ||
                tagNumWithClass == 22 ||
                tagNumWithClass == 26 ||
                tagNumWithClass == 27 ||
                tagNumWithClass == 28) {

            return new String(value);
        }

        // Text under tag 23 is parsed into a java.util.Date with dateFormat, and text the pattern
        // rejects returns the original bytes instead of throwing.
        if (tagNumWithClass == 23) {
            try {
                return dateFormat.parse(new String(value));
            } catch (ParseException e) {
                return value;
            }
        }

        return value;

    }

    public static String describeTag(int tagNumWithClass) {
        if (TLVUtil.getTagClass(tagNumWithClass) == 0) {
            if (TLVUtil.isPrimitive(tagNumWithClass)) {
                // The mask keeps the tag number; e.g. 0x13 & 0x1f = 19, which picks the case 19
                // label.
                switch (tagNumWithClass & 0x1f) {
                    case 1:
                        return ResourceStrings.decode("");
                    case 2:
                        return ResourceStrings.decode("");
                    case 3:
                        return ResourceStrings.decode("");
                    case 4:
                        return ResourceStrings.decode("");
                    case 5:
                        return ResourceStrings.decode("");
                    case 6:
                        return ResourceStrings.decode("");
                    // These numbers break out of the switch and reach the hex fallback at the end
                    // of the method, which gives the same text as default.
                    case 7:
                    case 8:
                    case 21:
                    case 25:
                    case 29:
                        break;
                    case 9:
                        return ResourceStrings.decode("");
                    case 12:
                        return ResourceStrings.decode("");
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    // Although default sits mid-switch, it only catches numbers with no label of
                    // their own, so 19 and up below are still matched directly; 13 to 18 land
                    // here.
                    default:
                        return new StringBuilder()
                                .append(ResourceStrings.decode(""))
                                .append(Hex.intToHexString(tagNumWithClass))
                                .append(ResourceStrings.decode(""))
                                .toString();
                    case 19:
                        return ResourceStrings.decode("");
                    case 20:
                        return ResourceStrings.decode("");
                    case 22:
                        return ResourceStrings.decode("");
                    case 23:
                        return ResourceStrings.decode("");
                    case 24:
                        return ResourceStrings.decode("");
                    case 26:
                        return ResourceStrings.decode("");
                    case 27:
                        return ResourceStrings.decode("");
                    case 28:
                        return ResourceStrings.decode("");
                    case 30:
                        return ResourceStrings.decode("");
                }
            } else {
                // Only 10, 16 and 17 have names for constructed tags; e.g. 0x30 & 0x1f = 16.
                switch (tagNumWithClass & 0x1f) {
                    case 10:
                        return ResourceStrings.decode("");
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    default:
                        return new StringBuilder()
                                .append(ResourceStrings.decode(""))
                                .append(Hex.intToHexString(tagNumWithClass))
                                .append(ResourceStrings.decode(""))
                                .toString();
                    case 16:
                        return ResourceStrings.decode("");
                    case 17:
                        return ResourceStrings.decode("");
                }
            }
        }

        // This is reached by non-universal tags and by primitive numbers 7, 8, 21, 25 and 29.
        return new StringBuilder()
                .append(ResourceStrings.decode(""))
                .append(Hex.intToHexString(tagNumWithClass))
                .append(ResourceStrings.decode(""))
                .toString();
    }
}
