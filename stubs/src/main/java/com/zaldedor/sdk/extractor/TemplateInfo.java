// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
package com.zaldedor.sdk.extractor;

public class TemplateInfo {
    private final float templateScore;

    TemplateInfo(float templateScore) {
        this.templateScore = templateScore;
    }

    public float getTemplateScore() {
        return templateScore;
    }
}
