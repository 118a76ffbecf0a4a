package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.service.callquest.infopush.IPEEmptyActivity;
import com.pririra.service.callquest.visualLink.VDLService;
import com.pririra.util.PririRaLog;

/** When the call ends, opens the service the empty activity holds (app or browser) and closes the activity. */
public class EmptyActivityReceiver extends BroadcastReceiver {
    public final IPEEmptyActivity activity;

    public EmptyActivityReceiver(IPEEmptyActivity activity, AccessTag tag) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        CallQuestServiceData data = IPEEmptyActivity.getServiceData(activity);
        if (intent.getAction().equals(ResourceStrings.get("")) && IPEEmptyActivity.isCallEnded(activity) && data != null) {
            PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + IPEEmptyActivity.getStartTime(activity));
            VDLService service = new VDLService(context, IPEEmptyActivity.getPayloadData(activity), data.getServiceClass());
            if (ResourceStrings.get("").equalsIgnoreCase(data.getServiceType())) {
                service.viewApplication(data.getAppID(), data.getAppMainActivity(), data.getAppParam(),
                        data.getAppDownload(), true, data.getEtcOrder());
            } else {
                service.viewBrowser(data.getWebUrl(), true, data.getEtcOrder());
            }
        }
        IPEEmptyActivity.unregisterInfoReceiverFor(activity);
        activity.finish();
    }
}
