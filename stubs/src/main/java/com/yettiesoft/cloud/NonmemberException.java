// Stand-in for the cloud certificate SDK (com.yettiesoft.cloud).
package com.yettiesoft.cloud;

public class NonmemberException extends Exception {
    public NonmemberException(String message) {
        super(message);
    }
}
