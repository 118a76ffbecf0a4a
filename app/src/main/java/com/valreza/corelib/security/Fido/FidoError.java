/*
 * Holds FIDO error code constants and two string helpers. xorChars XORs each char with a key
 * chosen by its position. decode casts its argument to String and returns it unchanged.
 */
package com.valreza.corelib.security.Fido;

public class FidoError {
    //
    //     FIDO error codes
    //
    public static final int DEVICE_FINGERPRINT_LOCKED_FAILED       = 328207;
    public static final int DEVICE_FINGERPRINT_INFO_IS_MODIFIED    = 328203;
    public static final int DEVICE_FINGERPRINT_MAX_TRY_FAILED      = 328206;

    public static final int SECRETKQ_NOT_REGISTERED                = 1114132;
    public static final int SECRETKQ_NOT_REGISTERED_PIN            = 1118315;
    public static final int DEVICE_NOT_REGISTERED_FGP              = 1118132;
    public static final int SESSIONP_INVALID_RCERT_DATE            = 1118667;
    public static final int SESSIONP_NOT_REGISTERED_PIN            = 1118668;
    public static final int SESSIONP_NOT_REGISTERED_FGP            = 1118669;
    public static final int SESSIONP_FAILED_AUTH_MAXOVER_PIN       = 1118693;


    /**
     * For a three-char input, index 2 uses 0x0F, index 1 uses 0x41 and index 0 uses 0x0F. The last
     * char always gets 0x0F. A null or non-String argument throws.
     */
    public static String xorChars (Object data) {
        String nstr = (String)data ;

        char[] x = new char[nstr.length()];

        // walk backwards, alternating the XOR key between 0x0F and 0x41
        for(int i = x.length-1; i >= 0; i--) {
            x[i] = (char)(nstr.charAt(i) ^ 0x0F);
            // This decrement and the loop's own decrement move two positions per pass. The break
            // stops an odd-length input once index 0 is done.
            if(--i < 0)
                break;
            x[i] = (char)(nstr.charAt(i) ^ 0x41);
        }
        return new String(x);
    }

	public static String decode(Object s) {
		return (String) s;
	}
}
