// Stand-in for the cloud certificate SDK (com.yettiesoft.cloud).
package com.yettiesoft.cloud;

public class NotCachedCertificateException extends Exception {
    public NotCachedCertificateException(String message) {
        super(message);
    }
}
