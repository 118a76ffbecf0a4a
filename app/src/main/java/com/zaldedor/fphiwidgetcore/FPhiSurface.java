package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * An off-screen surface the tutorial video plays into, read back as a bitmap by the drawer.
 */
public class FPhiSurface {
    public boolean cleared = true;

    private final Bitmap bitmap;
    private final SurfaceTexture texture;
    private final Surface surface;

    public FPhiSurface(int width, int height) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.texture = new SurfaceTexture(0);
        this.texture.setDefaultBufferSize(width, height);
        this.surface = new Surface(texture);
    }

    public Surface getSurface() {
        return surface;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void clear(int color) {
        new Canvas(bitmap).drawColor(color);
        cleared = true;
    }
}
