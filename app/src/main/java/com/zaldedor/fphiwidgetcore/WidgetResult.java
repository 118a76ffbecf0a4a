package com.zaldedor.fphiwidgetcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.sdk.extractor.SampleDiagnostic;
import com.zaldedor.sdk.extractor.TemplateInfo;

/**
 * What the widget hands back under the "result" extra: the template and diagnostics of a capture,
 * or the exception that ended it. The images stay in WidgetPersistentData (too large for an
 * Intent); getBestImage and getBestImageCropped read them from there.
 */
public class WidgetResult implements Parcelable {

    private WidgetException exception;
    private SampleDiagnostic finalDiagnostic;
    private byte[] template;
    private byte[] templateRaw;
    private float templateScore;
    private LivenessDiagnostic livenessDiagnostic = LivenessDiagnostic.NotRated;
    private String qrData;
    private int facialScoreDiagnostic;
    private String statistics;
    private byte[] iadBundle;

    public WidgetResult(WidgetException exception) {
        this.exception = exception;
    }

    public WidgetResult(SampleDiagnostic finalDiagnostic, byte[] template, byte[] templateRaw, TemplateInfo templateInfo,
                        LivenessDiagnostic livenessDiagnostic, String qrData, int facialScoreDiagnostic,
                        String statistics) {
        this.exception = new WidgetException(WidgetExceptionType.None);
        this.finalDiagnostic = finalDiagnostic;
        this.template = template;
        this.templateRaw = templateRaw;
        this.templateScore = templateInfo.getTemplateScore();
        this.livenessDiagnostic = livenessDiagnostic;
        this.qrData = qrData;
        this.facialScoreDiagnostic = facialScoreDiagnostic;
        this.statistics = statistics;
    }

    protected WidgetResult(Parcel in) {
        exception = new WidgetException(WidgetExceptionType.values()[in.readInt()], in.readString());
        int diag = in.readInt();
        finalDiagnostic = diag < 0 ? null : SampleDiagnostic.values()[diag];
        template = in.createByteArray();
        templateRaw = in.createByteArray();
        templateScore = in.readFloat();
        livenessDiagnostic = LivenessDiagnostic.values()[in.readInt()];
        qrData = in.readString();
        facialScoreDiagnostic = in.readInt();
        statistics = in.readString();
        iadBundle = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exception.getExceptionType().ordinal());
        dest.writeString(exception.getMessage());
        dest.writeInt(finalDiagnostic == null ? -1 : finalDiagnostic.ordinal());
        dest.writeByteArray(template);
        dest.writeByteArray(templateRaw);
        dest.writeFloat(templateScore);
        dest.writeInt(livenessDiagnostic.ordinal());
        dest.writeString(qrData);
        dest.writeInt(facialScoreDiagnostic);
        dest.writeString(statistics);
        dest.writeByteArray(iadBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WidgetResult> CREATOR = new Creator<WidgetResult>() {
        @Override
        public WidgetResult createFromParcel(Parcel in) {
            return new WidgetResult(in);
        }

        @Override
        public WidgetResult[] newArray(int size) {
            return new WidgetResult[size];
        }
    };

    public WidgetException getException() {
        return exception;
    }

    public byte[] getTemplate() {
        return template;
    }

    public FPhiImage getBestImage() {
        return WidgetPersistentData.getInstance().getBestImage();
    }

    public FPhiImage getBestImageCropped() {
        return WidgetPersistentData.getInstance().getBestImageCropped();
    }

    public LivenessDiagnostic getLivenessDiagnostic() {
        return livenessDiagnostic;
    }

    public void setLivenessDiagnostic(LivenessDiagnostic livenessDiagnostic) {
        this.livenessDiagnostic = livenessDiagnostic;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public void setIADBundle(byte[] iadBundle) {
        this.iadBundle = iadBundle;
    }
}
