package com.zaldedor.fphiwidgetcore;

/**
 * Image settings of a capture read from the configuration's parameters: "CropImageDebug"
 * (crop the logged images to the face, default false) and "CropImagePercent" (scale of the face
 * crop, default 1.0).
 */
public class ExtractionConfig {
    private final boolean cropImageDebug;
    private final double cropImagePercent;

    public ExtractionConfig(WidgetConfiguration configuration) {
        String debug = configuration.getParam("CropImageDebug");
        String percent = configuration.getParam("CropImagePercent");
        this.cropImageDebug = "true".equals(debug);
        this.cropImagePercent = percent != null ? Double.parseDouble(percent) : 1.0;
    }

    public boolean getCropImageDebug() {
        return cropImageDebug;
    }

    public double getCropImagePercent() {
        return cropImagePercent;
    }
}
