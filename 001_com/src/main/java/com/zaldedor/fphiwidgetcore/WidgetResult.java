package com.zaldedor.fphiwidgetcore;

import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.sdk.extractor.SampleDiagnostic;
import com.zaldedor.sdk.extractor.TemplateInfo;

import java.io.Serializable;

/**
 * What the widget hands back under the "result" extra: the template and diagnostics of a capture,
 * or the exception that ended it.
 */
public class WidgetResult implements Serializable {
    private static final long serialVersionUID = 1L;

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

    public WidgetException getException() {
        return exception;
    }

    public byte[] getTemplate() {
        return template;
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
