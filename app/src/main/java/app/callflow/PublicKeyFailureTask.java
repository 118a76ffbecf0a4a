package app.callflow;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** No key could be had: the page is told the read failed. */
public class PublicKeyFailureTask implements Runnable {
    public final PublicKeyCallback callback;

    public PublicKeyFailureTask(PublicKeyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TapPayStandAloneActivity.callSendToWeb(callback.activity, ResourceStrings.get("")
                + TapPayStandAloneActivity.getTagInfo(callback.activity) + ResourceStrings.get(""));
        TapPayStandAloneActivity.setTagBusy(callback.activity, false);
    }
}
