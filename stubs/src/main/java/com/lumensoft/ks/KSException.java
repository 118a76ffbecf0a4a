// Stand-in for the certificate SDK's error (com.lumensoft.ks): carries the SDK error code.
package com.lumensoft.ks;

public class KSException extends Exception {

    /** Wrong password. */
    public static final int WRONG_PASSWORD = -1001;
    /** No certificate or key file. */
    public static final int NO_FILE = -1002;
    /** Bad certificate or key data. */
    public static final int BAD_DATA = -1003;
    /** Network failure. */
    public static final int NETWORK = -1004;

    public int errorCode;

    public KSException(int errorCode) {
        super("KS error " + errorCode);
        this.errorCode = errorCode;
    }
}
