package app.callflow;

import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** The key server refused: the page gets its result code and description. */
public class PublicKeyErrorTask implements Runnable {
    public final PublicKeyCallback callback;
    public final ResponseModelPublicKeyData result;

    public PublicKeyErrorTask(PublicKeyCallback callback, ResponseModelPublicKeyData result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        TapPayStandAloneActivity.callSendToWeb(callback.activity, ResourceStrings.get("")
                + result.getResultCode() + ResourceStrings.get("") + result.getResultDesc() + ResourceStrings.get(""));
        TapPayStandAloneActivity.setTagBusy(callback.activity, false);
    }
}
