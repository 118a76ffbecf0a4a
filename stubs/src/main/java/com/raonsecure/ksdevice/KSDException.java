// Stand-in for the device-id SDK's exception (com.raonsecure.ksdevice).
package com.raonsecure.ksdevice;

public class KSDException extends Exception {
    public KSDException(String message) {
        super(message);
    }
}
