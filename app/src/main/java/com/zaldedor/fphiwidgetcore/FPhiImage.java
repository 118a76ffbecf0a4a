package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;

import com.zaldedor.sdk.extractor.ExtractionResult;

/**
 * A captured image with the extraction that produced it.
 */
public class FPhiImage {
    private final Bitmap image;
    private final ExtractionResult extractionResult;
    private final long time;
    private final int index;

    public FPhiImage(Bitmap image, ExtractionResult extractionResult, long time, int index) {
        this.image = image;
        this.extractionResult = extractionResult;
        this.time = time;
        this.index = index;
    }

    public Bitmap getImage() {
        return image;
    }
}
