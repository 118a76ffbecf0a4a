// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
package com.zaldedor.sdk.extractor;

public class ExtractionOptions {
    ExtractionMode extractionMode = ExtractionMode.Authenticate;
    int livenessTag;
    ImageQualityFilter imageQualityFilter = ImageQualityFilter.Low;
    LivenessDetectionPrecision livenessDetectionPrecision = LivenessDetectionPrecision.Low;
    byte[] userTags = new byte[0];
    boolean smartROI;
    boolean smartMinIOD;
    boolean frontalFaceDetectorOnly;
    int rawTemplates;
    boolean rawTemplatesCompressed;

    public void setExtractionMode(ExtractionMode mode) throws ExtractorException {
        this.extractionMode = mode;
    }

    public void setLivenessTag(int tag) throws ExtractorException {
        this.livenessTag = tag;
    }

    public void setImageQualityFilter(ImageQualityFilter filter) throws ExtractorException {
        this.imageQualityFilter = filter;
    }

    public void setLivenessDetectionPrecision(LivenessDetectionPrecision precision) throws ExtractorException {
        this.livenessDetectionPrecision = precision;
    }

    public void setUserTags(byte[] userTags) {
        this.userTags = userTags;
    }

    public void setSmartROI(boolean smartROI) {
        this.smartROI = smartROI;
    }

    public void setSmartMinIOD(boolean smartMinIOD) {
        this.smartMinIOD = smartMinIOD;
    }

    public void setFrontalFaceDetectorOnly(boolean frontalOnly) {
        this.frontalFaceDetectorOnly = frontalOnly;
    }

    public void setRawTemplates(int rawTemplates) {
        this.rawTemplates = rawTemplates;
    }

    public void setRawTemplatesCompressed(boolean compressed) {
        this.rawTemplatesCompressed = compressed;
    }
}
