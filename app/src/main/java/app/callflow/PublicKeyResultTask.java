package app.callflow;

import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Hands the encrypted card number (with the key's UUID) to the stand-alone page. */
public class PublicKeyResultTask implements Runnable {
    public final PublicKeyCallback callback;
    public final String value;
    public final ResponseModelPublicKeyData result;

    public PublicKeyResultTask(PublicKeyCallback callback, String value, ResponseModelPublicKeyData result) {
        this.callback = callback;
        this.value = value;
        this.result = result;
    }

    @Override
    public void run() {
        TapPayStandAloneActivity.callSendToWeb(callback.activity, ResourceStrings.get("")
                + TapPayStandAloneActivity.getTagInfo(callback.activity) + ResourceStrings.get("") + value
                + ResourceStrings.get("") + result.getUUID() + ResourceStrings.get("") + callback.labelParam
                + ResourceStrings.get(""));
        TapPayStandAloneActivity.setTagBusy(callback.activity, true);
    }
}
