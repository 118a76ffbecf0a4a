package com.zaldedor.fphiwidgetcore;

import android.content.Context;

import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.imaging.ImageFormat;

/**
 * One camera frame handed to the extractor (NV21), with its time since the extraction started,
 * rotation and size, and the extraction result once there is one.
 */
public class ExtractParams {
    private final byte[] data;
    private final long time;
    private final int rotation;
    private final int width;
    private final int height;
    private ExtractionResult extractionResult;

    public ExtractParams(Context context, byte[] data, long time, int rotation, int width, int height) {
        this.data = data.clone();
        this.time = time;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }

    public ImageFormat getFormat() {
        return ImageFormat.YUV_NV21;
    }

    public byte[] getExtractImageData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getExtractRotation() {
        return rotation;
    }

    public long getTime() {
        return time;
    }

    public ExtractionResult getExtractionResult() {
        return extractionResult;
    }

    public void setExtractionResult(ExtractionResult extractionResult) {
        this.extractionResult = extractionResult;
    }
}
