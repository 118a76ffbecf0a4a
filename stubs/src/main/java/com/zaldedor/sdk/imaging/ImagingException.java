// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
package com.zaldedor.sdk.imaging;

public class ImagingException extends Exception {
    public ImagingException(String message) {
        super(message);
    }
}
