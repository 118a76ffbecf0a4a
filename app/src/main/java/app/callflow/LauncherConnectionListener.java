/*
 * Handles the outcome of one HTTP request made for a LauncherNetworkInterface. On success it
 * builds a CallQuestService for the payload's user and lets the interface turn the response into
 * an ad title. It then either shows the first service entry directly or runs the service.
 * Cancellation and failure set a fixed title and send feedback through FeedbackUtil, reading the
 * context and payload from the interface each time.
 */
package app.callflow;

import com.pririra.network.LauncherNetworkInterface;
import com.pririra.network.SingleUrlConnection;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.service.callquest.CallQuestService;
import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.util.PririRaLog;
import com.pririra.util.FeedbackUtil;

public class LauncherConnectionListener implements SingleUrlConnection.OnHttpConnectionListener {
    public final LauncherNetworkInterface networkInterface;

    public LauncherConnectionListener( LauncherNetworkInterface networkInterface ) {
        this.networkInterface = networkInterface;
    }

    @Override
    public void onCanceled() {
        PririRaLog.d(v.h(""), v.h(""));
        LauncherNetworkInterface.setAdvTitle(networkInterface, v.h(""));
        FeedbackUtil.sendFeedback(LauncherNetworkInterface.getContext(networkInterface), v.h(""), v.h(""), LauncherNetworkInterface.getPayloadData(networkInterface));
    }

    @Override
    public void onConnectionResult(ResponseModelData resData, String result) {
        PririRaLog.i(v.h(""), v.h(""));

        try {
            // The payload is dereferenced here, before the null check below, so a null payload
            // throws and ends in the catch block's feedback.
            CallQuestService callQuestService = new CallQuestService(LauncherNetworkInterface.getContext(networkInterface), LauncherNetworkInterface.getPayloadData(networkInterface).getUserMdn());
            String advTitle = LauncherNetworkInterface.processServiceResult(networkInterface, callQuestService, resData, result);
            LauncherNetworkInterface.setAdvTitle(networkInterface, advTitle);

            if (LauncherNetworkInterface.getContext(networkInterface) != null && LauncherNetworkInterface.getPayloadData(networkInterface) != null) {
                callQuestService.setPayloadData(LauncherNetworkInterface.getPayloadData(networkInterface));
                callQuestService.setServiceReceivedTime(System.currentTimeMillis());
                // When isEmpty is true, the first entry of the response's service list is shown.
                // An empty list would throw here and also reach the catch.
                if (callQuestService.isEmpty()) {
                    callQuestService.viewVDLService((CallQuestServiceData) resData.getServiceData().get(0), false);

                } else {
                    PririRaLog.i(v.h(""), v.h(""));
                    callQuestService.runCallQuestService();
                }
            } else {
                // When the context or the payload is null, this branch and the check below both
                // send feedback, giving two calls.
                FeedbackUtil.sendFeedback(LauncherNetworkInterface.getContext(networkInterface), v.h(""), v.h(""), LauncherNetworkInterface.getPayloadData(networkInterface));
            }

            if (LauncherNetworkInterface.getContext(networkInterface) == null || LauncherNetworkInterface.getPayloadData(networkInterface) == null) {
                FeedbackUtil.sendFeedback(LauncherNetworkInterface.getContext(networkInterface), v.h(""), v.h(""), LauncherNetworkInterface.getPayloadData(networkInterface));
            }

        } catch (Exception e) {
            // Any exception, including one from processServiceResult, is reported with its message
            // appended.
            FeedbackUtil.sendFeedback(LauncherNetworkInterface.getContext(networkInterface), v.h(""), v.h("") + e.getMessage(), LauncherNetworkInterface.getPayloadData(networkInterface));
        }
    }

    @Override
    public void onConnectionFail(String result, int responseCode, String reason) {
        PririRaLog.d(v.h(""), v.h(""));
        LauncherNetworkInterface.setAdvTitle(networkInterface, v.h(""));

        // For the matching reason only the result body is sent. Otherwise the response code and
        // the body are reported separately.
        if (v.h("").equals(reason)) {
            FeedbackUtil.sendFeedback(LauncherNetworkInterface.getContext(networkInterface), v.h(""), result, LauncherNetworkInterface.getPayloadData(networkInterface));

        } else {
            // The test is strictly greater than 400: a 404 sends a code report, while a 400 sends
            // none.
            if (responseCode > 400) {
                FeedbackUtil.sendFeedback(LauncherNetworkInterface.getContext(networkInterface), v.h(""), v.h("") + responseCode, LauncherNetworkInterface.getPayloadData(networkInterface));
            }
            // The result must be non-null here, and an empty body skips this second feedback.
            if (!result.isEmpty()) {
                FeedbackUtil.sendFeedback(LauncherNetworkInterface.getContext(networkInterface), v.h(""), result, LauncherNetworkInterface.getPayloadData(networkInterface));
            }
        }
    }
}
