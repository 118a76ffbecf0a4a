// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
// Holds the frame size and the allowed face width (pixels) the extractor checks faces against.
package com.zaldedor.sdk.extractor;

public class ExtractorConfigurationManager {
    final int width;
    final int height;
    int minFaceSize;
    int maxFaceSize;

    private ExtractorConfigurationManager(int width, int height) {
        this.width = width;
        this.height = height;
        this.minFaceSize = 1;
        this.maxFaceSize = Math.max(width, height);
    }

    public static ExtractorConfigurationManager getSuggestedExtractorConfigurationManager(int width, int height)
            throws ExtractorException {
        if (width <= 0 || height <= 0) {
            throw new ExtractorException("Bad frame size " + width + "x" + height);
        }
        return new ExtractorConfigurationManager(width, height);
    }

    public void setFaceSizeAllowed(int min, int max) throws ExtractorException {
        if (min <= 0 || max < min) {
            throw new ExtractorException("Bad face size " + min + ".." + max);
        }
        this.minFaceSize = min;
        this.maxFaceSize = max;
    }
}
