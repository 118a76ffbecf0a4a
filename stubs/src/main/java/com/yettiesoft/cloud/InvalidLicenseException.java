// Stand-in for the cloud certificate SDK (com.yettiesoft.cloud).
package com.yettiesoft.cloud;

public class InvalidLicenseException extends Exception {
    public InvalidLicenseException(String message) {
        super(message);
    }
}
