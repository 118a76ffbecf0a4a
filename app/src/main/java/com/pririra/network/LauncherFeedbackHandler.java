package com.pririra.network;

import android.content.Context;

import com.pririra.launcher.LauncherServiceType;
import com.pririra.launcher.data.LauncherApiData;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.network.dto.DataBuildFeedBackJsonData;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.service.visualars.textview.TVPayloadData;
import com.pririra.service.visualars.webview.WVPayloadData;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import app.callflow.LauncherFeedbackListener;
import app.callflow.ResourceStrings;

/** Posts a feedback report to the FEEDBACK address of the downloaded config. */
public class LauncherFeedbackHandler {
    private final Context context;
    private final RequestFeedbackData feedbackData;

    public LauncherFeedbackHandler(Context context, RequestFeedbackData feedbackData) {
        this.context = context;
        this.feedbackData = feedbackData;
    }

    public void sendFCCFeedback(CallQuestPayloadData payloadData) {
        send(DataBuildFeedBackJsonData.getFeedbackData(LauncherNetworkHandler.ContentType.JSON, payloadData,
                localData(), feedbackData, feedbackData.getOccuredException()));
    }

    public void sendWVFeedback(WVPayloadData payloadData) {
        send(DataBuildFeedBackJsonData.getFeedbackData(LauncherNetworkHandler.ContentType.JSON, payloadData,
                localData(), feedbackData, feedbackData.getOccuredException()));
    }

    public void sendTVFeedback(TVPayloadData payloadData) {
        send(DataBuildFeedBackJsonData.getFeedbackData(LauncherNetworkHandler.ContentType.JSON, payloadData,
                localData(), feedbackData, feedbackData.getOccuredException()));
    }

    public void sendFeedbackExceptionData() {
        send(DataBuildFeedBackJsonData.getFeedbackExceptionData(LauncherNetworkHandler.ContentType.JSON,
                localData(), feedbackData, feedbackData.getOccuredException()));
    }

    private LauncherLocalData localData() {
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(context);
        return localData;
    }

    /** The feedback address: server URL + API path of FEEDBACK in the config's API table. */
    static String feedbackUrl(Context context) {
        LauncherServiceConfigData configData = LauncherServiceConfigData.getInstance();
        configData.init(context);
        String apiJson = configData.getCallQuestAPIData();
        if (StringUtil.isBlank(apiJson)) {
            return null;
        }
        LauncherApiData apiData = LauncherApiData.getInstance();
        apiData.init(context, apiJson);
        String server = apiData.getCallQuestServerUrl(LauncherServiceType.FEEDBACK);
        if (StringUtil.isBlank(server)) {
            return null;
        }
        String api = apiData.getCallQuestAPIUrl(LauncherServiceType.FEEDBACK);
        return StringUtil.isBlank(api) ? server : server + ResourceStrings.decode("") + api;
    }

    private void send(String json) {
        if (context == null || json == null) {
            return;
        }
        String url = feedbackUrl(context);
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + url);
        new SingleUrlConnection().setOnHttpConnectionListener(new LauncherFeedbackListener(this), url, json,
                LauncherNetworkHandler.ContentType.JSON, null);
    }
}
