package com.zaldedor.fphiwidgetcore;

import android.content.Context;

/**
 * Scores how likely a frame shows a screen or print instead of a live face (0 none .. 1 sure),
 * from how flat its luma is: a live face under normal light spreads over many levels, a replayed
 * picture tends to a narrow band. A score at or above the reject level turns a capture into a
 * Timeout; at or above the warning level it is flagged.
 */
public class ImageScorer {
    private static final float WARNING_LEVEL = 0.33333334f;
    private static final float REJECT_LEVEL = 0.6666667f;

    private final int width;
    private final int height;
    private boolean done;
    private float score;

    public ImageScorer(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static boolean isRejectLevel(float score) {
        return score >= REJECT_LEVEL;
    }

    public static boolean isWarningLevel(float score) {
        return score >= WARNING_LEVEL;
    }

    public boolean isDone() {
        return done;
    }

    // Scores the luma plane of an NV21 frame in one pass; maxSamples caps the pixels looked at.
    public void process(byte[] nv21, int maxSamples, boolean verbose) {
        int n = Math.min(width * height, nv21.length);
        int step = Math.max(1, n / Math.max(1, maxSamples));
        int min = 255, max = 0;
        for (int i = 0; i < n; i += step) {
            int v = nv21[i] & 0xff;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        int range = n == 0 ? 0 : max - min;
        score = 1f - Math.min(1f, range / 128f);
        done = true;
    }

    public float getScore() {
        return score;
    }
}
