// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
package com.zaldedor.sdk.imaging;

public enum ImageFormat {
    NV21,
    YUV_NV21
}
