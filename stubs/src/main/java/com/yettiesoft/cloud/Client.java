// Stand-in for the cloud certificate SDK's service client (com.yettiesoft.cloud). The cloud
// service cannot be reached here: the user is not signed in and service calls end in a
// CloudAPIException (NOT_REACHABLE).
package com.yettiesoft.cloud;

import android.content.Context;

import com.yettiesoft.cloud.models.CertificateHistory;

import java.util.Date;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class Client {

    public interface Delegate {
        void acquireUserInfo(UserInfoAcceptor acceptor, Runnable afterConfirm);

        void acknowledgeConditionsOfUse(AcquiredUserInfo userInfo, AcknowledgeConditionsOfUseReason reason,
                                        BiConsumer<String, String> serverMessage, Runnable afterConfirm);

        void onPhoneNumberProofTransactionStart(PhoneNumberProofTransaction transaction, AcquiredUserInfo userInfo,
                                                Runnable afterFallback);
    }

    /** Takes the user's identity for the service. */
    public interface UserInfoAcceptor {
        void consume(String serialKey, String permission, Date expiry, String extra, boolean save);
    }

    private Delegate delegate;
    private boolean testBuild;

    public void init(Context context, boolean testBuild) {
        this.testBuild = testBuild;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    static CloudAPIException notReachable() {
        return new CloudAPIException(CloudAPIException.NOT_REACHABLE, "cloud service not reachable");
    }

    public void checkConnect(Consumer<Boolean> callback, Consumer<Exception> error) {
        callback.accept(false);
    }

    public void disconnect(Runnable callback, Consumer<Exception> error) {
        callback.run();
    }

    public void getCertificateHistory(String id, Consumer<CertificateHistory[]> callback, Consumer<Exception> error) {
        error.accept(notReachable());
    }
}
