// Stand-in for the ID-card OCR SDK's "no usable camera" exception (com.quram.mi, vendor SDK).
package com.quram.mi.creditcard;

public class CameraUnavailableException extends Exception {
    public CameraUnavailableException(String message) {
        super(message);
    }
}
