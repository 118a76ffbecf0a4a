// Stand-in for the cloud certificate SDK's manager (com.signkorea.cloud). Local certificates
// (the com.lumensoft.ks store, id = folder path) are listed, checked, signed with, re-protected
// and deleted for real; the cloud service cannot be reached here, so cloud operations end in a
// CloudAPIException (NOT_REACHABLE) and the cloud list is empty.
package com.signkorea.cloud;

import android.content.Context;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSCertificateManager;
import com.lumensoft.ks.KSException;
import com.lumensoft.ks.KSSign;
import com.signkorea.securedata.ProtectedData;
import com.signkorea.securedata.SecureData;
import com.yettiesoft.cloud.Client;
import com.yettiesoft.cloud.CloudAPIException;
import com.yettiesoft.cloud.models.ExportedCertificate;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Results reach the caller only through the given callbacks, which run synchronously on the
 * caller's thread. open re-reads the certificate file from the folder named by the id on each
 * call. certs holds the last local list, so getCertificateListInfoCache reports an error until a
 * list has been fetched.
 */
public class KSCertificateManagerExt {

    public interface Delegate {
        void doBill(BillInfo billInfo, Runnable onSuccess, Runnable onFail, boolean isTestBuild);

        void requireCode(CodeType codeType, Consumer<ProtectedData> consumer, Runnable onFail);

        void showStatus(Status status, String message, Runnable updateProgress, Runnable cancel);
    }

    public enum CodeType {
        Pin, Password
    }

    public enum Status {
        Start, Progress, End
    }

    /** The last fetched list. */
    public List<KSCertificateExt> certs;

    private Context context;

    /**
     * testBuild is ignored here.
     */
    public void init(Context context, boolean testBuild) {
        this.context = context;
        KSCertificateManager.libInitialize(context);
    }

    /**
     * The delegates given here and to setCMPDelegate are dropped, so no delegate callback ever
     * runs.
     */
    public void setClientDelegate(Client.Delegate delegate) {
    }

    public void setCMPDelegate(Delegate delegate) {
    }

    private static CloudAPIException notReachable() {
        return new CloudAPIException(CloudAPIException.NOT_REACHABLE, "cloud service not reachable");
    }

    private List<KSCertificateExt> local() throws KSException {
        List<KSCertificateExt> list = new ArrayList<>();
        for (KSCertificate cert : KSCertificateLoader.getUserCertificateList(context)) {
            list.add(new KSCertificateExt(cert));
        }
        return list;
    }

    private static KSCertificate open(String id) throws KSException {
        try {
            return new KSCertificate(Files.readAllBytes(new File(id, KSCertificate.CERT_FILE).toPath()), id);
        } catch (KSException e) {
            throw e;
        } catch (Exception e) {
            throw new KSException(KSException.NO_FILE);
        }
    }

    public void getUserCertificateListLocal(Consumer<List<KSCertificateExt>> callback, Consumer<Exception> error) {
        try {
            certs = local();
            callback.accept(certs);
        } catch (KSException e) {
            error.accept(e);
        }
    }

    public void getUserCertificateListAll(Consumer<List<KSCertificateExt>> callback, Consumer<Exception> error) {
        getUserCertificateListLocal(callback, error);
    }

    public void getUserCertificateListCloud(Consumer<? super List<KSCertificateExt>> callback, Consumer<Exception> error) {
        error.accept(notReachable());
    }

    /**
     * refresh is ignored, and the date passed is the time of this call, not of the fetch.
     */
    public void getCertificateListInfoCache(boolean refresh, BiConsumer<List<KSCertificateExt>, Date> callback, Consumer<Exception> error) {
        if (certs == null) {
            error.accept(notReachable());
        } else {
            callback.accept(certs, new Date());
        }
    }

    /**
     * Unlike the other cloud calls, the failure arrives through callback as a table of code and
     * msg.
     */
    public void issueCloud(String userId, String orgCode, SecureData pin, int keyBits, boolean removeLocal, Consumer<Hashtable> callback) {
        Hashtable<String, Object> result = new Hashtable<>();
        result.put("code", String.valueOf(CloudAPIException.NOT_REACHABLE));
        result.put("msg", "cloud service not reachable");
        callback.accept(result);
    }

    public void updateCloud(String id, SecureData pin, int keyBits, boolean removeAll, Consumer<Hashtable> callback) {
        issueCloud("", "", pin, keyBits, removeAll, callback);
    }

    public void importCertificate(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey, SecureData pin,
                                  SecureData plainPin, Runnable callback, Consumer<Exception> error) {
        error.accept(notReachable());
    }

    public void exportCertificate(String id, SecureData plainPin, SecureData pin,
                                  BiConsumer<ExportedCertificate[], Boolean> callback, Consumer<Exception> error) {
        error.accept(notReachable());
    }

    public void unlockCertificate(String id, Runnable callback, Consumer<Exception> error) {
        error.accept(notReachable());
    }

    public void deleteCert(String id, Runnable callback, Consumer<Exception> error) {
        int rc = KSCertificateManager.deleteCert(id);
        if (rc == 0) {
            callback.run();
        } else {
            error.accept(new KSException(rc));
        }
    }

    public void changePwd(String id, SecureData pin, SecureData newPin, Runnable callback, Consumer<Exception> error) {
        try {
            int rc = KSCertificateManager.changePwd(open(id), pin, newPin);
            if (rc == 0) {
                callback.run();
            } else {
                error.accept(new KSException(rc));
            }
        } catch (KSException e) {
            error.accept(e);
        }
    }

    public void checkPwd(String id, SecureData pin, Runnable callback, Consumer<Exception> error) {
        try {
            if (KSCertificateManager.checkPwd(open(id), pin)) {
                callback.run();
            } else {
                error.accept(new KSException(KSException.WRONG_PASSWORD));
            }
        } catch (KSException e) {
            error.accept(e);
        }
    }

    public void koscomCMSSign(String id, byte[] data, SecureData pin, Consumer<byte[]> callback, Consumer<Exception> error) {
        try {
            callback.accept(KSSign.koscomBriefSign(open(id), data, pin));
        } catch (KSException e) {
            error.accept(e);
        }
    }

    public void getRandom(String id, SecureData pin, Consumer<byte[]> callback, Consumer<Exception> error) {
        try {
            byte[] random = KSCertificateManager.getRandom(open(id), pin);
            if (random == null) {
                error.accept(new KSException(KSException.WRONG_PASSWORD));
            } else {
                callback.accept(random);
            }
        } catch (KSException e) {
            error.accept(e);
        }
    }
}
