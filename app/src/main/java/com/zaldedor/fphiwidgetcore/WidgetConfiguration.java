package com.zaldedor.fphiwidgetcore;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.extractor.Extractor;
import com.zaldedor.sdk.extractor.ExtractorConfigurationManager;
import com.zaldedor.sdk.imaging.ImageFormat;

import java.util.HashMap;

/**
 * Settings of one capture, passed to the widget activity under the "configuration" extra. Free
 * parameters (SetParam) are text; flags among them take "true" or "false".
 */
public class WidgetConfiguration implements Parcelable {

    public enum Orientation {
        FULL_SENSOR,
        FULL_SENSOR_NO_REVERSE,
        PORTRAIT,
        LANDSCAPE_LEFT,
        LANDSCAPE_RIGHT,
        PORTRAIT_REVERSE,
        PORTRAIT_SENSOR,
        LANDSCAPE_SENSOR,
        LOCKED
    }

    public enum ExtractionDuration {
        Short,
        Medium,
        Long
    }

    private String license = "";
    private String resourcesPath = "fphi-widget-resources.zip";
    private String locale = "";
    private String videoFilename = "";
    private String qrClassname = "";
    private String eventListenerClassname = "";
    private IFPhiWidgetEventListener eventListener;
    private boolean qrFlag;
    private boolean tutorialFlag;
    private boolean stabilizationMode;
    private boolean preferredCamera = true;
    private boolean fullscreen = true;
    private boolean debug;
    private boolean cameraFlash;
    private boolean templateRawOptimized;
    private WidgetLivenessMode livenessMode = WidgetLivenessMode.LIVENESS_PASSIVE;
    private Orientation preferredOrientation = Orientation.PORTRAIT;
    private ExtractionDuration extractionDuration = ExtractionDuration.Medium;
    private byte[] userTags = new byte[4];
    private HashMap<String, String> params = new HashMap<>();

    public WidgetConfiguration() {
    }

    protected WidgetConfiguration(Parcel in) {
        license = in.readString();
        resourcesPath = in.readString();
        locale = in.readString();
        videoFilename = in.readString();
        qrClassname = in.readString();
        eventListenerClassname = in.readString();
        boolean[] flags = new boolean[8];
        in.readBooleanArray(flags);
        qrFlag = flags[0];
        tutorialFlag = flags[1];
        stabilizationMode = flags[2];
        preferredCamera = flags[3];
        fullscreen = flags[4];
        debug = flags[5];
        cameraFlash = flags[6];
        templateRawOptimized = flags[7];
        livenessMode = WidgetLivenessMode.values()[in.readInt()];
        preferredOrientation = Orientation.values()[in.readInt()];
        extractionDuration = ExtractionDuration.values()[in.readInt()];
        userTags = in.createByteArray();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            params.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(license);
        dest.writeString(resourcesPath);
        dest.writeString(locale);
        dest.writeString(videoFilename);
        dest.writeString(qrClassname);
        dest.writeString(eventListenerClassname);
        dest.writeBooleanArray(new boolean[] {qrFlag, tutorialFlag, stabilizationMode, preferredCamera, fullscreen,
                debug, cameraFlash, templateRawOptimized});
        dest.writeInt(livenessMode.ordinal());
        dest.writeInt(preferredOrientation.ordinal());
        dest.writeInt(extractionDuration.ordinal());
        dest.writeByteArray(userTags);
        dest.writeInt(params.size());
        for (String key : params.keySet()) {
            dest.writeString(key);
            dest.writeString(params.get(key));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WidgetConfiguration> CREATOR = new Creator<WidgetConfiguration>() {
        @Override
        public WidgetConfiguration createFromParcel(Parcel in) {
            return new WidgetConfiguration(in);
        }

        @Override
        public WidgetConfiguration[] newArray(int size) {
            return new WidgetConfiguration[size];
        }
    };

    /**
     * Raw template of the face in a picture (for matching a stored photo); null when no usable
     * face is found.
     */
    public static byte[] generateTemplateRawFromBitmap(Bitmap bitmap) {
        try {
            byte[] luma = FPhiUtils.createLumaFromBitmap(bitmap);
            byte[] nv21 = new byte[luma.length + luma.length / 2];
            System.arraycopy(luma, 0, nv21, 0, luma.length);
            Extractor extractor = new Extractor(ExtractorConfigurationManager
                    .getSuggestedExtractorConfigurationManager(bitmap.getWidth(), bitmap.getHeight()));
            extractor.initStreamExtractionSmart(new ExtractionOptions());
            ExtractionResult result = extractor.extractNextSmart(ImageFormat.YUV_NV21, nv21,
                    bitmap.getWidth(), bitmap.getHeight(), 0);
            return result.getTemplateRaw();
        } catch (Exception e) {
            return null;
        }
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public boolean getQRFlag() {
        return qrFlag;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public WidgetLivenessMode getLivenessMode() {
        return livenessMode;
    }

    public void setLivenessMode(WidgetLivenessMode livenessMode) {
        this.livenessMode = livenessMode;
    }

    public boolean getStabilizationMode() {
        return stabilizationMode;
    }

    public boolean getTutorialFlag() {
        return tutorialFlag;
    }

    public byte[] getUserTags() {
        return userTags;
    }

    public boolean getPreferredCamera() {
        return preferredCamera;
    }

    public Orientation getPreferredOrientation() {
        return preferredOrientation;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public boolean getDebug() {
        return debug;
    }

    public String getLocale() {
        return locale;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public ExtractionDuration getExtractionDuration() {
        return extractionDuration;
    }

    public String getVideoFilename() {
        return videoFilename;
    }

    public boolean isCameraFlash() {
        return cameraFlash;
    }

    public String getIFPhiWidgetQR_classname() {
        return qrClassname;
    }

    public IFPhiWidgetEventListener getIFPhiWidgetEventListener() {
        return eventListener;
    }

    public String getIFPhiWidgetEventListener_classname() {
        return eventListenerClassname;
    }

    public boolean isTemplateRawOptimized() {
        return templateRawOptimized;
    }
}
