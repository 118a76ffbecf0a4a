package com.pririra.service.callquest.visualLink;

import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.PririRaLog;

import app.callflow.ResourceStrings;

/** Opens the after-call link (an app or the browser) through VLView. */
public class VDLService {
    protected final Context context;
    protected final CallQuestPayloadData payloadData;
    protected final String serviceClass;

    public VDLService(Context context, CallQuestPayloadData payloadData, String serviceClass) {
        this.context = context;
        this.payloadData = payloadData;
        this.serviceClass = serviceClass;
    }

    protected Intent buildIntent(String mode, boolean isIPE, int etcOrder) {
        Intent intent = new Intent(context, VLView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(VLView.KEY_VL_MODE, mode);
        intent.putExtra(VLView.KEY_IS_IPE, isIPE);
        intent.putExtra(VLView.KEY_ETC_ORDER, etcOrder);
        intent.putExtra(VLView.KEY_SERVICE_CLASS, serviceClass);
        intent.putExtra(VLView.KEY_PAYLOAD_DATA, payloadData);
        return intent;
    }

    protected void start(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), ResourceStrings.get("") + e.getMessage(),
                    serviceClass, payloadData);
        }
    }

    public void viewApplication(String appId, String appMainActivity, String appParam, String downloadUrl,
                                boolean isIPE, int etcOrder) {
        Intent intent = buildIntent(VLView.MODE_APPLICATION, isIPE, etcOrder);
        intent.putExtra(VLView.KEY_APP_NAME, appId);
        intent.putExtra(VLView.KEY_APP_MAIN_ACTIVITY, appMainActivity);
        intent.putExtra(VLView.KEY_APP_PARAM, appParam);
        intent.putExtra(VLView.KEY_DOWNLOAD_URL, downloadUrl);
        start(intent);
    }

    public void viewApplication(String appId, String appParam, String downloadUrl, boolean isIPE, int etcOrder) {
        viewApplication(appId, null, appParam, downloadUrl, isIPE, etcOrder);
    }

    public void viewBrowser(String url, boolean isIPE, int etcOrder) {
        Intent intent = buildIntent(VLView.MODE_BROWSER, isIPE, etcOrder);
        intent.putExtra(VLView.KEY_SERVICE_URL, url);
        start(intent);
    }
}
