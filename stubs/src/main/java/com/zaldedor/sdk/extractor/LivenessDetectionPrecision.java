// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
package com.zaldedor.sdk.extractor;

public enum LivenessDetectionPrecision {
    Low, Medium, High
}
