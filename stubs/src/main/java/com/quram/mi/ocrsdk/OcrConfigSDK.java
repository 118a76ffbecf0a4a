// Stand-in for the ID-card OCR SDK's scanner kinds (com.quram.mi, vendor SDK, not available).
package com.quram.mi.ocrsdk;

public class OcrConfigSDK {
    public enum ScannerType {
        IDCARD_AUTO(0), CAPTURE_PAPER(2), IMAGE_UPLOAD(3);

        private final int value;

        ScannerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
