// Stand-in for the cloud certificate SDK's PIN rule error (com.yettiesoft.cloud).
package com.yettiesoft.cloud;

public class InvalidPinException extends Exception {
    private final int code;

    public InvalidPinException(int code) {
        super("invalid PIN " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
