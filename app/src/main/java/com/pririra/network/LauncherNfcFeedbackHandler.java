package com.pririra.network;

import android.content.Context;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.network.dto.DataBuildNfcFeedBackJsonData;
import com.pririra.network.dto.RequestNfcFeedbackData;
import com.pririra.service.visualars.webview.WVPayloadData;

import app.callflow.NfcFeedbackListener;

/** Posts a step report of the NFC tap payment to the FEEDBACK address of the config. */
public class LauncherNfcFeedbackHandler {
    private final Context context;
    private final WVPayloadData payloadData;
    private RequestNfcFeedbackData feedbackData;

    public LauncherNfcFeedbackHandler(Context context, WVPayloadData payloadData) {
        this.context = context;
        this.payloadData = payloadData;
    }

    public void setNfcFeedbackData(String feedbackType, String logType, String logName, String logStep,
                                   String resultCode, String reasonCode, String remark, String additionalData) {
        feedbackData = new RequestNfcFeedbackData(feedbackType, logType, logName, logStep, resultCode, reasonCode,
                remark, additionalData);
    }

    public void sendNfcFeedback() {
        if (context == null || feedbackData == null) {
            return;
        }
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(context);
        String json = DataBuildNfcFeedBackJsonData.getNfcFeedbackData(LauncherNetworkHandler.ContentType.JSON,
                payloadData, localData, feedbackData, feedbackData.getRemark());
        if (json == null) {
            return;
        }
        new SingleUrlConnection().setOnHttpConnectionListener(new NfcFeedbackListener(this),
                LauncherFeedbackHandler.feedbackUrl(context), json, LauncherNetworkHandler.ContentType.JSON, null);
    }
}
