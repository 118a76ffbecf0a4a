/*
 * Scales, crops and repositions images and margins against a reference layout 360 wide by 780
 * high. resizeBitmap scales a bitmap to cover a target size while keeping its aspect ratio,
 * cropCenterBitmap cuts a centred region, and resizeMargin turns reference-layout values into
 * screen-width units.
 */
package com.valreza.corelib.util;

import android.graphics.Bitmap;

public class ScaleUtil {

    static public float SPLASH_HEIGHT = 780;
    static public float SPLASH_WIDTH = 360;

    // 종횡비를 유지하며 설정된 폭(width)과 높이(height)를 모두 채우도록 이미지의 크기를 조절한다.
    // 원본 이미지의 폭이 설정된 폭과 같다면 원본을 그대로 반환한다.
    static public Bitmap resizeBitmap(Bitmap bmpIn, int width, int height) {

        if (bmpIn.getWidth() == width) {
            return bmpIn;
        }

        // Example: a 100x200 bitmap with a 300x300 target gives scaleW 3 and scaleH 1.5; the
        // larger factor wins, so the result is 300x600, which covers both target sides.
        float scaleW = (float) width / (float) bmpIn.getWidth();
        float scaleH = (float) height / (float) bmpIn.getHeight();

        if (scaleW > scaleH) {
            return Bitmap.createScaledBitmap(bmpIn, (int) (bmpIn.getWidth() * scaleW), (int) (bmpIn.getHeight() * scaleW), false);
        } else {
            return Bitmap.createScaledBitmap(bmpIn, (int) (bmpIn.getWidth() * scaleH), (int) (bmpIn.getHeight() * scaleH), false);
        }
    }

    /**
     * With iWidth_Height 0 the value is scaled by screen width over 360, minus half the width
     * difference (integer division). Example: screen width 1080, value 10, outWidth 500, inWidth
     * 400 gives 30 - 50 = -20. Any other iWidth_Height gives the value scaled by screen width over
     * 360, with no offset.
     */
    static public float resizeMargin(int value, int iWidth_Height, int outWidth, int inWidth) {
        float newValue;
        if(iWidth_Height == 0){ //가로
            float scalerX = Util.GetScreenWidth(Util.isLandscape()) / SPLASH_WIDTH;
            newValue = (value*scalerX) - ((outWidth - inWidth)/2);
        }
        else{ //세로
            float scaler = value / SPLASH_WIDTH;
            newValue = scaler * Util.GetScreenWidth(Util.isLandscape());
        }
        return newValue;
    }

    static public Bitmap cropCenterBitmap(Bitmap srcBmp, int dstWidth, int dstHeight) {
        if(srcBmp == null) return null;
        int startWidth = 0;
        int startHeight = 0;
        int cropWidth = srcBmp.getWidth();
        int cropHeight = srcBmp.getHeight();

        // The source is returned unchanged only when it is smaller than the target on both sides;
        // otherwise each larger side is centred, and an odd difference puts the extra pixel on the
        // far side because the division floors.
        if(cropWidth >= dstWidth || cropHeight >= dstHeight) {
            if(cropWidth > dstWidth)
                startWidth = (cropWidth - dstWidth) / 2;
            if(cropHeight > dstHeight)
                startHeight = (cropHeight - dstHeight) / 2;
        } else
            return srcBmp;

        // Example: a 400x300 source with a 200x400 target starts at (100, 0) and, because the
        // height is clamped to 300, yields a 200x300 crop.
        if(dstWidth > cropWidth)
            dstWidth = cropWidth;
        if(dstHeight > cropHeight)
            dstHeight = cropHeight;

        Bitmap cropImg = Bitmap.createBitmap(srcBmp, startWidth, startHeight, dstWidth, dstHeight);

        return cropImg;

    }

}
