package app.callflow;

import com.pririra.service.tappay.LocalSend;

public class LocalSendHolder {
    private static final LocalSend instance = new LocalSend();

    private LocalSendHolder() {
    }

    public static LocalSend getInstance() {
        return instance;
    }
}
