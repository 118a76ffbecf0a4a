// Stand-in for the cloud certificate SDK's service error (com.yettiesoft.cloud).
package com.yettiesoft.cloud;

public class CloudAPIException extends Exception {

    /** The cloud service could not be reached. */
    public static final int NOT_REACHABLE = 503;

    private final int code;

    public CloudAPIException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
