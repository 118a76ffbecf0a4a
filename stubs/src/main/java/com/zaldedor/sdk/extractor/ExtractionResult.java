// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
package com.zaldedor.sdk.extractor;

import android.graphics.Point;
import android.graphics.Rect;

public class ExtractionResult {
    private final Rect face;
    private final Point leftEye;
    private final Point rightEye;
    private final SampleDiagnostic sampleDiagnostic;
    private final byte[] template;
    private final byte[] templateRaw;
    private final int validPatterns;
    private final float facialScore;

    // facialScore: the face's share of the frame (0..1), the larger the better.
    ExtractionResult(Rect face, Point leftEye, Point rightEye, SampleDiagnostic sampleDiagnostic,
                     byte[] template, byte[] templateRaw, int validPatterns, float facialScore) {
        this.face = face;
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.sampleDiagnostic = sampleDiagnostic;
        this.template = template;
        this.templateRaw = templateRaw;
        this.validPatterns = validPatterns;
        this.facialScore = facialScore;
    }

    public Rect getFace() {
        return face;
    }

    public Point getLeftEye() {
        return leftEye;
    }

    public Point getRightEye() {
        return rightEye;
    }

    public float getPitch() {
        return 0f;
    }

    public float getYaw() {
        return 0f;
    }

    public byte[] getTemplate() {
        return template;
    }

    public byte[] getTemplateRaw() {
        return templateRaw;
    }

    public TemplateInfo getTemplateInfo() throws ExtractorException {
        return new TemplateInfo(validPatterns > 0 ? facialScore : 0f);
    }

    public SampleDiagnostic getSampleDiagnostic() {
        return sampleDiagnostic;
    }

    public SampleDiagnostic getFinalDiagnostic() throws ExtractorException {
        return sampleDiagnostic;
    }

    public float getFacialScore() {
        return facialScore;
    }

    // 0 when the sample is usable, otherwise the sample diagnostic's number.
    public int getFacialScoreDiagnostic() {
        return validPatterns > 0 ? 0 : sampleDiagnostic.ordinal();
    }

    public int getValidPatterns() {
        return validPatterns;
    }
}
