package com.zaldedor.fphiwidgetcore;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide store for the images of the last capture (too large for the result Intent).
 */
public class WidgetPersistentData {
    private static WidgetPersistentData instance;

    private boolean logImages;
    private final List<FPhiImage> images = new ArrayList<>();
    private FPhiImage bestImage;
    private FPhiImage bestImageCropped;

    public static synchronized WidgetPersistentData getInstance() {
        if (instance == null) {
            instance = new WidgetPersistentData();
        }
        return instance;
    }

    public static synchronized void Reset() {
        instance = new WidgetPersistentData();
    }

    public boolean isLogImages() {
        return logImages;
    }

    public void setLogImages(boolean logImages) {
        this.logImages = logImages;
    }

    public void addImage(FPhiImage image) {
        images.add(image);
    }

    public FPhiImage getBestImage() {
        return bestImage;
    }

    public void setBestImage(FPhiImage bestImage) {
        this.bestImage = bestImage;
    }

    public FPhiImage getBestImageCropped() {
        return bestImageCropped;
    }

    public void setBestImageCropped(FPhiImage bestImageCropped) {
        this.bestImageCropped = bestImageCropped;
    }
}
