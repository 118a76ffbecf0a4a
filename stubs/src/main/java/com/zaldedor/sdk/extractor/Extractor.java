// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
// Plain extraction from the frame's luma (NV21): the face is the bounding box of the pixels
// clearly brighter than the frame's mean; its width against the allowed face size gives
// Ok / FaceTooClose / FaceTooFar (FaceNotFound with no bright pixels); the eyes sit at a third of
// the box; the template is the SHA-256 of the box's luma.
package com.zaldedor.sdk.extractor;

import android.graphics.Point;
import android.graphics.Rect;

import com.zaldedor.sdk.imaging.ImageFormat;
import com.zaldedor.sdk.imaging.ImagingException;

import java.security.MessageDigest;

public class Extractor {
    private final ExtractorConfigurationManager config;
    private ExtractionOptions streamOptions;

    public Extractor(ExtractorConfigurationManager config) throws ExtractorException {
        if (config == null) throw new ExtractorException("No configuration");
        this.config = config;
    }

    public void initStreamExtractionSmart(ExtractionOptions options) throws ExtractorException {
        this.streamOptions = options;
    }

    public void stopStreamExtraction() {
        this.streamOptions = null;
    }

    public ExtractionResult extractNextSmart(ImageFormat format, byte[] data, int width, int height, int rotation)
            throws ExtractorException, ImagingException {
        if (streamOptions == null) throw new ExtractorException("Stream extraction not started");
        if (data == null || data.length < width * height) throw new ImagingException("Frame too short");
        long sum = 0;
        for (int i = 0; i < width * height; i++) sum += data[i] & 0xff;
        int threshold = (int) (sum / ((long) width * height)) + 32;
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((data[y * width + x] & 0xff) > threshold) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return new ExtractionResult(new Rect(), new Point(), new Point(), SampleDiagnostic.FaceNotFound, null, null, 0, 0f);
        }
        Rect face = new Rect(left, top, right + 1, bottom + 1);
        Point leftEye = new Point(left + face.width() / 3, top + face.height() / 3);
        Point rightEye = new Point(left + 2 * face.width() / 3, top + face.height() / 3);
        int size = face.width();
        if (size > config.maxFaceSize) {
            return new ExtractionResult(face, leftEye, rightEye, SampleDiagnostic.FaceTooClose, null, null, 0, 0f);
        }
        if (size < config.minFaceSize) {
            return new ExtractionResult(face, leftEye, rightEye, SampleDiagnostic.FaceTooFar, null, null, 0, 0f);
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (int y = face.top; y < face.bottom; y++) md.update(data, y * width + face.left, face.width());
            byte[] template = md.digest();
            return new ExtractionResult(face, leftEye, rightEye, SampleDiagnostic.Ok, template, template.clone(), 1,
                    (float) (face.width() * face.height()) / (width * height));
        } catch (Exception e) {
            throw new ExtractorException(e.getMessage());
        }
    }
}
