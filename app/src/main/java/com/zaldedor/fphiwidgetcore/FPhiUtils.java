package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * Maths and image helpers of the widget.
 */
public class FPhiUtils {

    public static float LERP(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public static float CLAMP01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    public static float easingSmoothStep(float t) {
        t = CLAMP01(t);
        return t * t * (3f - 2f * t);
    }

    public static Bitmap RotateImage(Bitmap source, int degrees) {
        if (degrees % 360 == 0) {
            return source;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    // NV21: width*height luma, then interleaved V/U at half resolution.
    public static Bitmap createBitmapFromYUV(byte[] data, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = data[y * width + x] & 0xff;
                int uv = frameSize + (y >> 1) * width + (x & ~1);
                int v = (uv < data.length ? (data[uv] & 0xff) : 128) - 128;
                int u = (uv + 1 < data.length ? (data[uv + 1] & 0xff) : 128) - 128;
                int r = clamp255(lum + (int) (1.402f * v));
                int g = clamp255(lum - (int) (0.344f * u + 0.714f * v));
                int b = clamp255(lum + (int) (1.772f * u));
                argb[y * width + x] = Color.argb(255, r, g, b);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    public static byte[] createLumaFromBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        byte[] luma = new byte[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            luma[i] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
        }
        return luma;
    }

    private static int clamp255(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
