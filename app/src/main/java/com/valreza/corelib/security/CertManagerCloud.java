/*
 * Wraps two cloud certificate SDK objects, KSCertificateManagerExt and Client, in one process-wide
 * object that the app uses to connect, list, issue, renew, delete, import, export and sign with
 * certificates, and to check, change and unlock their PINs. Most public operations run the same
 * steps: use() checks the API level, findCertInfoByDn finds the certificate by subject DN, success
 * and error lambdas are built, each PIN string becomes SecureData, and the SDK is called. The SDK
 * answers asynchronously, and the answer goes to the caller as a key/value pair through
 * invokeCallBack. Errors become user text through getErrorMessage, which reads a JSON table loaded
 * in initInstance. As the SDK's delegate, the class also opens script screens or dialogs for user
 * info, terms and phone proof, and starts BillActivity for billing.
 */
package com.valreza.corelib.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.valreza.corelib.callback.CertCallBack;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.CertInfo;
import com.valreza.corelib.shared.data.OpenScriptInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.LayoutUtil;
import com.valreza.corelib.util.Util;
import com.lumensoft.ks.KSBase64;
import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSException;
import com.lanvatix.engine.lcmctl.LCCReflect;
import com.signkorea.certmanager.BillActivity;
import com.signkorea.cloud.BillInfo;
import com.signkorea.cloud.KSCertificateExt;
import com.signkorea.cloud.KSCertificateManagerExt;
import com.signkorea.securedata.ProtectedData;
import com.signkorea.securedata.SecureData;
import com.yettiesoft.cloud.AcknowledgeConditionsOfUseReason;
import com.yettiesoft.cloud.AcquiredUserInfo;
import com.yettiesoft.cloud.Client;
import com.yettiesoft.cloud.CloudAPIException;
import com.yettiesoft.cloud.IncorrectPasscodeException;
import com.yettiesoft.cloud.InvalidLicenseException;
import com.yettiesoft.cloud.InvalidPinException;
import com.yettiesoft.cloud.NonmemberException;
import com.yettiesoft.cloud.NotCachedCertificateException;
import com.yettiesoft.cloud.PhoneNumberProofMethod;
import com.yettiesoft.cloud.PhoneNumberProofTransaction;
import com.yettiesoft.cloud.models.CertificateHistory;
import com.yettiesoft.cloud.models.ExportedCertificate;
import com.yettiesoft.cloud.models.PinFailCount;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get the object through getInstance, then call initInstance once before any other operation.
 * Until then certManagerExt and cloudClient are null, and only checkConnect and getCertListCache
 * check for that.
 */
public class CertManagerCloud implements Client.Delegate, KSCertificateManagerExt.Delegate {
    /**
     * Modes for fetchCertList. MODE_ALL asks for local and cloud certificates in one call,
     * MODE_LOCAL and MODE_CLOUD ask for one source, and MODE_CACHE reads the SDK's cached list.
     */
    private static final int MODE_ALL = 0; // 모두
    private static final int MODE_LOCAL = 1; // 로컬인증서
    private static final int MODE_CLOUD = 2;
    private static final int MODE_CACHE = 3;
    /**
     * The single shared instance. It keeps the Context passed to the first getInstance call until
     * clearInstance resets it, and later contexts are ignored.
     */
    private static CertManagerCloud instance = null;
    private Context context;
    /**
     * Set once, when the object is built, by comparing the app's build type with a fixed string.
     * It goes to both SDK init calls and to BillActivity in doBill.
     */
    boolean isTestBuild = !AppUtil.getBuildType().equals(LayoutUtil.decodeString(""));
    /**
     * These four fields hold what the latest delegate callbacks below handed in. They are public,
     * so code outside this class can read them.
     */
    public Client.UserInfoAcceptor acceptor;
    public AcknowledgeConditionsOfUseReason reason;
    public PhoneNumberProofTransaction phoneTransaction;
    public BiConsumer<String, String> agree;
    private KSCertificateManagerExt certManagerExt;
    private Client cloudClient;
    /**
     * Names of the script screens that openScriptScreen opens for the terms, PC phone-proof and
     * user-info steps. Each name is read when its delegate call arrives.
     */
    static String duplicateScriptName = "";
    private static String pcScriptName = "";
    private static String userInfoScriptName = "";
    /**
     * Maps error codes to message objects. It stays null if loading fails, and then
     * getErrorMessage falls back to its default text.
     */
    private JSONObject errorMessages;

    private CertManagerCloud(Context context) {
        this.context = context;
    }

    /**
     * The steps run in order. The message table loads first, so errors from the first checkConnect
     * can be mapped. Both delegates are set before checkConnect, so SDK callbacks reach this
     * object. Any exception is only printed, and the steps after the failing one are skipped.
     */
    public void initInstance() {
        if (use(null) == false) {
            return;
        }

        try {
            loadMessageTable();

            certManagerExt = new KSCertificateManagerExt();
            certManagerExt.init(context, isTestBuild);
            certManagerExt.setClientDelegate(this);
            certManagerExt.setCMPDelegate(this);

            cloudClient = new Client();
            cloudClient.init(context, isTestBuild);
            cloudClient.setDelegate(this);

            // Checks the session and refreshes the certificate list when logged in. No callback is
            // passed, so the result only updates the connection state and the SDK's list.
            checkConnect(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CertManagerCloud getInstance(Context context) {
        if (instance == null) {
            instance = new CertManagerCloud(context);
        }

        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Reads a plain-text JSON file through FileIOUtil. A missing helper, missing content or a
     * parse error leaves errorMessages as it was, and a parse error is only printed.
     */
    private void loadMessageTable() {
        try {
            FileIOUtil fileIO = FileIOUtil.getInstance(context);
            if (fileIO == null) {
                return;
            }

            String strError = fileIO.getPlainString(DrawUtil.decodeXorString(""));
            if (strError == null) {
                return;
            }

            errorMessages = new JSONObject(strError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate for every public operation. Below API 24 it reports an error through callBack when one
     * is given and returns false, so callers stop before they touch the SDK.
     */
    public boolean use(CertCallBack callBack) {
        if (Build.VERSION.SDK_INT < 24) { // Android 7.0 미만
            if (callBack != null) {
                invokeCallBack(callBack, LayoutUtil.decodeString(""), "");
            }

            return false;
        }

        return true;
    }

    @Override
    public void acquireUserInfo(Client.UserInfoAcceptor acceptor, Runnable afterConfirm) {
        // The SDK is asking for user details. The state is marked disconnected, the acceptor is
        // saved for the answer, and the user-info script screen opens with empty data.
        // afterConfirm is not used.
        setConnectedFlag(false);
        this.acceptor = acceptor;
        openScriptScreen(userInfoScriptName, "");
    }

    @Override
    public void acknowledgeConditionsOfUse(AcquiredUserInfo userInfo, AcknowledgeConditionsOfUseReason reason, BiConsumer<String, String> serverMessage, Runnable afterConfirm) {
        agree = serverMessage;
        this.reason = reason;
        if (reason != AcknowledgeConditionsOfUseReason.duplicatedUserInfo) {
            Util.getIMainView().triggerEvent("", DrawUtil.decodeXorString(""), "");
            openScriptScreen(duplicateScriptName, "");
        } else {
            // The dialog is built on the stored context, so that context must be able to show a
            // window, such as an Activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(LayoutUtil.decodeString(""))
                    .setMessage(DrawUtil.decodeXorString(""))
                    .setNegativeButton(LayoutUtil.decodeString(""), null)
                    .setPositiveButton(DrawUtil.decodeXorString(""), new DuplicateConfirmListener(this))
                    .show();
        }
    }

    @Override
    public void onPhoneNumberProofTransactionStart(PhoneNumberProofTransaction transaction, AcquiredUserInfo userInfo, Runnable afterFallback) {
        // Keeps the transaction. Only the PC proof method is handled in the app: it fires an event
        // and opens the PC script screen with the transaction's auth code as its data. Any other
        // method goes back to the SDK through fallback().
        phoneTransaction = transaction;
        if (transaction.getProofMethod() == PhoneNumberProofMethod.Pc) {
            Util.getIMainView().triggerEvent("", LayoutUtil.decodeString(""), "");
            String pin = transaction.getAuthCode();
            openScriptScreen(pcScriptName, pin);
        } else {
            transaction.fallback();
        }
    }

    // 접속상태 체크
    public void checkConnect(final CertCallBack callBack, final boolean getCertList) {
        // Asks the cloud client whether a session exists, and reports either a connected or a
        // not-connected reply.
        if (use(callBack) == false) {
            return;
        }

        // Before initInstance has set cloudClient, the call returns without any callback at all.
        if (cloudClient == null) {
            return;
        }

        // Logged in: the state is marked connected and, when getCertList is true, a silent list
        // refresh starts before success is reported. Logged out: the state is marked disconnected
        // and the other reply is sent.
        Consumer<Boolean> callback = isLoggedIn -> {
            if (isLoggedIn) {
                setConnectedFlag(true);
                if (getCertList) {
                    getCertList("", "", false, false, false, null);
                }
                invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));
            } else {
                setConnectedFlag(false);
                invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));
            }
        };
        Consumer<Exception> errCallback = e -> {
            // When the check fails but a config value matches, the session is treated as connected
            // and the logged-in path runs. Otherwise the state is marked disconnected and the
            // mapped error is reported.
            if ("".equals(ConfigUtil.getString("", ""))) {
                setConnectedFlag(true);
                if (getCertList) {
                    getCertList("", "", false, false, false, null);
                }

                invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));

            } else {
                setConnectedFlag(false);

                String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
                invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
            }
        };

        cloudClient.checkConnect(callback, errCallback);
    }

    // 서비스 접속
    public void connectCloud(final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        // 이미 연결되어 있으면 종료
        if (isConnected()) {
            // Already connected, so the reply goes out at once with no SDK call.
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        // Connecting works by fetching the cloud certificate list, and a successful fetch is what
        // sets the connected flag. A failed fetch only reports the error and leaves the flag as it
        // was.
        Consumer<List> callback = consumer -> {
            setConnectedFlag(true);

            invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));
        };
        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        certManagerExt.getUserCertificateListCloud(callback, errCallback);
    }

    // 서비스 종료
    public void disconnectCloud(final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        // DisconnectCallback gets this object and the caller's callback, so success handling lives
        // in that class. Only the error path is built here.
        DisconnectCallback callback = new DisconnectCallback(this, callBack);
        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        cloudClient.disconnect(callback, errCallback);
    }

    // 인증서 발급
    public void issueCert(String pin, String userId, String orgCode, boolean removeLocalCert, final CertCallBack callBack) {

        if (use(callBack) == false) {
            return;
        }

        new IssueCallback(this, callBack);

        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        // issueCloud takes only this Hashtable consumer, so both outcomes come through it. A
        // status entry compared with a success value picks the branch. On success the list is
        // refreshed silently, and the issued certificate's subject and integer serial are
        // formatted into the reply. On failure the table's error string is sent, or a mapped
        // message when one specific code is present.
        Consumer<Hashtable> callback3 = hashtable -> {

            if (hashtable.get(DrawUtil.decodeXorString("")).equals(LayoutUtil.decodeString(""))) {
                //성공시 CertList 요청
                getCertList("", "", false, false, false, null);
                invokeCallBack(callBack, DrawUtil.decodeXorString(""), String.format(LayoutUtil.decodeString(""), ((KSCertificateExt)hashtable.get(DrawUtil.decodeXorString(""))).getSubject(), ((KSCertificateExt)hashtable.get(LayoutUtil.decodeString(""))).getSerialInt()));

            } else {

                String strError = (String) hashtable.get(DrawUtil.decodeXorString(""));
                if (LayoutUtil.decodeString("").equals(hashtable.get(DrawUtil.decodeXorString("")))) {
                    strError = getErrorMessage(null, LayoutUtil.decodeString(""));
                }
                invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
            }
        };

        // The PIN string and its length go to KeySecManager.decryptDataEx, and the result is
        // wrapped in SecureData. Every PIN argument below is prepared the same way.
        SecureData pinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(pin, pin.length()));

        certManagerExt.issueCloud(userId, orgCode, pinSecureData, 256, removeLocalCert, callback3);
    }

    // 인증서 갱신
    public void update(String subjectDn, String pin, boolean removeAll, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        // A cloud lookup only scans the certificate list that certManagerExt already holds. A DN
        // that is not in that list ends the call with an error reply and no SDK request.
        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // updateCloud reports both outcomes through this Hashtable, in the same layout as in
        // issueCert. Unlike issueCert, success here does not refresh the list.
        Consumer<Hashtable> callback = hashtable -> {

            if (hashtable.get(LayoutUtil.decodeString("")).equals(DrawUtil.decodeXorString(""))) {
                invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));

            } else {
                String strError = (String) hashtable.get(LayoutUtil.decodeString(""));
                if (DrawUtil.decodeXorString("").equals(hashtable.get(LayoutUtil.decodeString("")))) {
                    strError = getErrorMessage(null, DrawUtil.decodeXorString(""));
                }
                invokeCallBack(callBack, LayoutUtil.decodeString(""), strError);
            }
        };

        SecureData pinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(pin, pin.length()));
        // The renewal is keyed by the cloud certificate's id, and removeAll is passed through
        // unchanged.
        certManagerExt.updateCloud(ksCertificateExt.getId(), pinSecureData, 256, removeAll, callback);
    }

    // 인증서 삭제
    public void deleteCert(String subjectDn, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // DeleteCallback holds the success handling, and the error reply is built here.
        DeleteCallback callback = new DeleteCallback(this, callBack);

        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        certManagerExt.deleteCert(ksCertificateExt.getId(), callback, errCallback);
    }

    // 인증서 가져오기
    public void importCert(String subjectDn, String pin, String plainPin, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        // false selects the local store through CertManager, so certInfo.cert is a KSCertificate
        // rather than a KSCertificateExt.
        CertInfo certInfo = findCertInfoByDn(context, subjectDn, false);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificate ksCertificate = (KSCertificate) certInfo.cert;

        ImportCallback callback = new ImportCallback(this, callBack);

        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        // Both pin and plainPin are prepared the same way and sent with the certificate, key, KM
        // certificate and KM key bytes of the local certificate.
        SecureData pinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(pin, pin.length()));
        SecureData plainPinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(plainPin, plainPin.length()));

        /**
         * 가져오기
         */

        certManagerExt.importCertificate(ksCertificate.getCertByteArray(), ksCertificate.getKeyByteArray(), ksCertificate.getKmCertByteArray(), ksCertificate.getKmKeyByteArray(),
                pinSecureData, plainPinSecureData, callback, errCallback);
    }

    // 내보내기
    public void exportCert(String subjectDn, String toDir, String pin, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // After a successful export, the exported certificates and the letsMove flag are not used.
        // The list is refreshed silently and success is reported.
        BiConsumer<ExportedCertificate[], Boolean> callback = (exportedCertificates, letsMove) -> {
            //인증서 export 이후 CertList 요청
            getCertList("", "", false, false, false, null);
            invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));
        };

        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        SecureData pinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(toDir, toDir.length()));
        SecureData plainPinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(pin, pin.length()));

        certManagerExt.exportCertificate(ksCertificateExt.getId(), plainPinSecureData, pinSecureData, callback, errCallback);
    }

    // 비밀번호 변경
    public void changePin(String subjectDn, String pin, String updatePin, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // ChangePinCallback holds the success handling.
        ChangePinCallback callback = new ChangePinCallback(this, callBack);

        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        SecureData pinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(pin, pin.length()));
        SecureData updatePinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(updatePin, updatePin.length()));

        // The current PIN and then the new PIN go to changePwd in that order, with the cloud
        // certificate id.
        certManagerExt.changePwd(ksCertificateExt.getId(), pinSecureData, updatePinSecureData, callback, errCallback);
    }

    // 인증서 잠금해제
    public void unLockCert(String subjectDn, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // Unlocking sends only the certificate id, with no PIN. UnlockCallback handles success.
        UnlockCallback callback = new UnlockCallback(this, callBack);

        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        certManagerExt.unlockCertificate(ksCertificateExt.getId(), callback, errCallback);
    }

    // 비밀번호 유효성 체크
    public void checkPin(String subjectDn, String pin, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // CheckPinCallback holds the success handling, and failures go through getErrorMessage
        // like every other operation.
        CheckPinCallback callback = new CheckPinCallback(this, callBack);

        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        SecureData pinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(pin, pin.length()));

        certManagerExt.checkPwd(ksCertificateExt.getId(), pinSecureData, callback, errCallback);
    }

    // CMS 서명
    public void koscomCMSSign(String subjectDn, String pin, byte[] cmsByteArray, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // The signed bytes from the SDK go to the caller unchanged, as a byte[] value.
        Consumer<byte[]> callback = result -> {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), result);
        };


        Consumer<Exception> strCallback = e -> {

            String strError = getErrorMessage(e, DrawUtil.decodeXorString(""));
            invokeCallBack(callBack, LayoutUtil.decodeString(""), strError);
        };

        SecureData pinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(pin, pin.length()));

        // cmsByteArray is the data to sign. It is sent with the cloud certificate id and the
        // prepared PIN.
        certManagerExt.koscomCMSSign(ksCertificateExt.getId(), cmsByteArray, pinSecureData, callback, strCallback);
    }

    // 인증서 이력 확인
    public void getCertHistory(String subjectDn, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // Turns each history record into a JSON object with a formatted date and five text fields.
        // A record whose put throws is printed and skipped, so the array can be shorter than the
        // input. The array is then turned into a string with LCCReflect.object2String.
        Consumer<CertificateHistory[]> callback = certificateHistories -> {

            JSONArray jsonArray = new JSONArray();

            for (CertificateHistory source : certificateHistories) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("", new SimpleDateFormat(DrawUtil.decodeXorString("")).format(source.getDate()));
                    jsonObject.put(LayoutUtil.decodeString(""), source.getCustomerName());
                    jsonObject.put(DrawUtil.decodeXorString(""), source.getServiceName());
                    jsonObject.put(LayoutUtil.decodeString(""), source.getAction());
                    jsonObject.put("", source.getDevice());
                    jsonObject.put(DrawUtil.decodeXorString(""), source.getSubjectDn());

                    jsonArray.put(jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            invokeCallBack(callBack, LayoutUtil.decodeString(""), LCCReflect.object2String(jsonArray));
        };

        Consumer<Exception> callback1 = e -> {

            String strError = getErrorMessage(e, DrawUtil.decodeXorString(""));
            invokeCallBack(callBack, LayoutUtil.decodeString(""), strError);
        };

        // History comes from cloudClient, not from certManagerExt.
        cloudClient.getCertificateHistory(ksCertificateExt.getId(), callback, callback1);
    }

    // 인증서 RANDOM 요청
    public void getCertRandom(String subjectDn, String pin, final CertCallBack callBack) {

        if (use(callBack) == false) {
            return;
        }

        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        if (certInfo == null) {
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), LayoutUtil.decodeString(""));
            return;
        }

        KSCertificateExt ksCertificateExt = (KSCertificateExt) certInfo.cert;

        // Random bytes are Base64-encoded with KSBase64. In the standard alphabet, bytes 01 02 03
        // would read AQID. A null array is still reported as success, with an empty string.
        Consumer<byte[]> callback = randomByteArray -> {
            String random = "";
            if (randomByteArray != null) {
                byte[] byteArrayBase64 = KSBase64.encode(randomByteArray);
                random = new String(byteArrayBase64);
            }
            invokeCallBack(callBack, LayoutUtil.decodeString(""), random);
        };

        Consumer<Exception> strCallback = e ->{
            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        SecureData pinSecureData = new SecureData(KeySecManager.getInstance(context).decryptDataEx(pin, pin.length()));

        certManagerExt.getRandom(ksCertificateExt.getId(), pinSecureData, callback, strCallback);
    }

    /**
     * Looks up the cloud certificate by DN and returns its number field, or an empty string when
     * none matches.
     */
    public String getSerialNumberInt(String subjectDn) {
        CertInfo certInfo = findCertInfoByDn(context, subjectDn, true);
        return certInfo != null ? certInfo.number : "";
    }

    // 서비스 인증서 조회
    public void getCertList(String policy, String filter, final boolean filterFlag, boolean isLocalOnly, final boolean isForceReload, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        // Each policy key found in the policy JSON from Default appends one formatted entry after
        // the current filter, so several keys add up. The separator argument depends on whether
        // the filter is still empty. Keys missing from the table add nothing.
        if (!Util.isEmptyString(policy)) {
            JSONObject policys = (JSONObject) Default.getInstance(context).get("");
            if (policys != null) {
                for (String key : policy.split("")) {
                    if (policys.has(key)) {
                        filter = new StringBuilder().insert(0, filter).append(String.format(DrawUtil.decodeXorString(""), TextUtils.isEmpty(filter) ? "" : "", policys.optString(key))).toString();
                    }
                }
            }
        }

        // 강제 재조회가 아니면 캐시된 목록 사용
        if (isForceReload == false && isLocalOnly == true) {
            // Cache path, with no SDK call: the list certManagerExt holds now is formatted, and a
            // null list gives an empty string. isLocalOnly only counts without isForceReload. With
            // a forced reload, the cloud is fetched even if isLocalOnly is true.
            List<KSCertificateExt> certs = getCertListCache();
            if (callBack != null) {
                String subject = formatCertList(certs, filter, filterFlag);
                invokeCallBack(callBack, LayoutUtil.decodeString(""), subject);
            }
            return;
        }

        // filter was reassigned above, so the lambda needs a final copy.
        final String filterText = filter;
        Consumer<List<KSCertificateExt>> callback = certs -> {
            if (callBack != null) {

                final String subject = formatCertList(certs, filterText, filterFlag);

                invokeCallBack(callBack, DrawUtil.decodeXorString(""), subject);
            }
        };

        // This error handler is not given to the first fetch. A failed cloud or combined fetch is
        // retried with MODE_LOCAL and the same success callback, and only a failed local fetch
        // reports this error.
        Consumer<Exception> errCallback = e -> {
            String strError = getErrorMessage(e, DrawUtil.decodeXorString(""));
            invokeCallBack(callBack, LayoutUtil.decodeString(""), strError);
        };

        // 조회 실패 시 로컬인증서 조회
        fetchCertList(isForceReload ? MODE_CLOUD : MODE_ALL, callback, e -> fetchCertList(MODE_LOCAL, callback, errCallback));
    }

    // 개수 요청
    public void getCertListSize(boolean isCloudOnly, final CertCallBack callBack) {
        if (use(callBack) == false) {
            return;
        }

        // The count goes out as an Integer value, not as a string.
        Consumer<List<KSCertificateExt>> callback = certs -> {

            if (callBack != null) {
                invokeCallBack(callBack, LayoutUtil.decodeString(""), certs.size());
            }
        };

        Consumer<Exception> errCallback = e -> {

            String strError = getErrorMessage(e, LayoutUtil.decodeString(""));
            invokeCallBack(callBack, DrawUtil.decodeXorString(""), strError);
        };

        // There is no local retry here, unlike getCertList, so a failed fetch is reported at once.
        fetchCertList(isCloudOnly ? MODE_CLOUD : MODE_ALL, callback, errCallback);
    }

    /**
     * Builds one formatted row per certificate and joins the rows that pass. isExcludeExpired
     * drops expired ones, and a non-empty filter keeps only certificates whose object_id appears
     * in it as a substring. For example, three certificates with one expired, isExcludeExpired
     * true and an empty filter give two joined rows.
     */
    private String formatCertList(List<KSCertificateExt> certificateExts, String filter, boolean isExcludeExpired) {
        if (certificateExts == null) {
            return "";
        }

        String subject = "";
        for (KSCertificateExt ksCertificateExt : certificateExts) {
            CertInfo certInfo = new CertInfo();
            // Cloud entries fill CertInfo directly, while local entries are read through their
            // wrapped cert field.
            if (ksCertificateExt.isCloud()) {
                certInfo.setCert(ksCertificateExt);
            } else {
                certInfo.setCert(ksCertificateExt.cert);
            }

            String row = String.format(DrawUtil.decodeXorString(""), certInfo.subject_name, certInfo.subject_dn, certInfo.policy,
                    certInfo.issuer_name, certInfo.issuer_dn, certInfo.is_expired, certInfo.expired_time, certInfo.before, certInfo.after, certInfo.path, certInfo.number,
                    certInfo.is_cloud ? "" : "", certInfo.is_lock ? "" : "");

            if ((isExcludeExpired == true && certInfo.is_expired == true)
            || (!Util.isEmptyString(filter) && !filter.contains(certInfo.object_id))) {
                continue;
            }

            // Appends the row with one of two separators, chosen by whether any row has already
            // been added.
            subject = String.format(LayoutUtil.decodeString(""), subject, Util.isEmptyString(subject) ? "" : "", row);
        }

        return subject;
    }

    /**
     * Returns a filled CertInfo, or null when nothing matches. Local mode asks CertManager. Cloud
     * mode returns null below API 24, and otherwise scans certManagerExt.certs, without fetching,
     * for the first cloud entry whose subject matches the DN ignoring case.
     */
    public CertInfo findCertInfoByDn(Context context, String subjectDN, boolean isCloudOnly) {
        CertInfo certInfo = new CertInfo();
        if (isCloudOnly == false) {
            certInfo.setCert(CertManager.getUserCertificate(context, subjectDN));
            if (certInfo.cert != null) {
                return certInfo;
            }
        } else {
            if (use(null) == false) {
                return null;
            }

            // Reads certManagerExt directly, so initInstance must already have run.
            List<KSCertificateExt> ksCertificateExtList = certManagerExt.certs;
            if (ksCertificateExtList != null) {
                for (KSCertificateExt source : ksCertificateExtList) {
                    if (source.isCloud() && subjectDN.equalsIgnoreCase(source.getSubject())) {
                        certInfo.setCert(source);
                        if (certInfo.cert != null) {
                            return certInfo;
                        }
                        // The scan stops at the first matching subject, even when that entry gave
                        // no cert, and the method then returns null.
                        break;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the list the SDK holds now, or null before initInstance.
     */
    public List<KSCertificateExt> getCertListCache() {
        if (certManagerExt == null) {
            return null;
        }

        return certManagerExt.certs;
    }

    /**
     * Sends the request to one SDK list call chosen by mode. With an unknown mode, neither
     * callback is ever called.
     */
    private void fetchCertList(int mode, Consumer<List<KSCertificateExt>> callback, Consumer<Exception> errCallback) {

        switch (mode) {
            case MODE_ALL:
                certManagerExt.getUserCertificateListAll(callback, errCallback);
                break;
            case MODE_LOCAL:
                certManagerExt.getUserCertificateListLocal(callback, errCallback);
                break;
            case MODE_CLOUD:
                certManagerExt.getUserCertificateListCloud(callback, errCallback);
                break;
            case MODE_CACHE:
                // 캐시 조회 후 결과 전달
                BiConsumer<List<KSCertificateExt>, Date> nonNullCallback = (certs, newUpdated) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (callback != null) {
                            callback.accept(certs);
                        }
                    }
                };
                certManagerExt.getCertificateListInfoCache(false, nonNullCallback, errCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the state to two stores. LinkData is the one isConnected reads, and ConfigUtil gets a
     * value chosen by the negated flag.
     */
    final void setConnectedFlag(boolean isConnected) {
        LinkData.setData("", isConnected ? "" : "");
        ConfigUtil.setString("", !isConnected ? "" : "", false);
    }

    /**
     * Reads only LinkData, which setConnectedFlag writes; the ConfigUtil copy is not consulted.
     */
    public boolean isConnected() {
        return ("".equals(LinkData.getData("")));
    }

    /**
     * Every reply goes through here. With a null callBack the result is dropped, which the silent
     * list refreshes rely on.
     */
    void invokeCallBack(CertCallBack callBack, String key, Object value) {
        if (callBack != null) {
            callBack.callBack(key, value);
        }
    }

    /**
     * Opens a script-driven screen in the main view with the given file name and data. All three
     * script screens use open type 0x01.
     */
    void openScriptScreen(String name, String data) {
        OpenScriptInfo info = new OpenScriptInfo();
        info.m_strFileName = name;
        info.m_strOpenData = data;
        info.m_nOpenType = 0x01;
        Util.getIMainView().openScreenByScript(info);

    }

    /**
     * Maps an exception to message text. Each known SDK exception type replaces strErrorCode with
     * its own code, and the code is then looked up in errorMessages. The caller's code stays when
     * e is null or matches no branch. An unmatched exception with a non-empty message uses that
     * message and skips the table. When nothing gives text, a default string is returned.
     */
    private String getErrorMessage(Exception e, String strErrorCode) {
        String strError = "";
        // -1 means no failure count. Only a PIN failure that has not locked the certificate sets
        // it.
        int nFailed = -1;
        if (e instanceof IncorrectPasscodeException) {
            PinFailCount[] pinFailCounts = ((IncorrectPasscodeException) e).getPinFailCounts();
            // Only the first entry is read, and an empty array keeps the caller's code.
            if (pinFailCounts.length > 0) {
                PinFailCount pinFailCount = pinFailCounts[0];
                if (pinFailCount.isLock == false) {
                    strErrorCode = LayoutUtil.decodeString("");
                    nFailed = pinFailCount.getFailed();
                } else {
                    strErrorCode = DrawUtil.decodeXorString("");
                }
            }

        } else if (e instanceof NonmemberException) {
            strErrorCode = DrawUtil.decodeXorString("");

        } else if (e instanceof CloudAPIException) {
            // The API code is shifted by 0x20000 (131072) to form the table key, so code 12
            // becomes "131084". If the table is missing or lacks that key, a fallback code is used
            // instead.
            String strCode = Integer.toString(((CloudAPIException) e).getCode() + 0x20000);
            strErrorCode = strCode;
            if (errorMessages == null || errorMessages.has(strCode) == false) {
                strErrorCode = LayoutUtil.decodeString("");
            }

        } else if (e instanceof InvalidLicenseException) {
            strErrorCode = DrawUtil.decodeXorString("");

        } else if (e instanceof InvalidPinException) {
            // Codes 10001 to 10003 each have their own entry, and any other PIN code shares one
            // entry.
            switch (((InvalidPinException) e).getCode()) {
                case 10001:
                    strErrorCode = LayoutUtil.decodeString("");
                    break;
                case 10002:
                    strErrorCode = DrawUtil.decodeXorString("");
                    break;
                case 10003:
                    strErrorCode = LayoutUtil.decodeString("");
                    break;
                default:
                    strErrorCode = DrawUtil.decodeXorString("");
                    break;
            }

        } else if (e instanceof NotCachedCertificateException) {
            strErrorCode = LayoutUtil.decodeString("");

        } else if (e instanceof KSException) {
            int nCode = ((KSException) e).errorCode;
            // Only -4005 gets its own key. Other KSException codes keep the caller's code.
            if (nCode == -4005) {
                strErrorCode = String.valueOf(nCode);
            }

        } else if (e != null) {
            String strMsg = e.getMessage();
            if (Util.isEmptyString(strMsg) == false) {
                strError = strMsg;
            }
        }

        // The table holds one object per code, and one field of that object is read as the
        // message.
        if (Util.isEmptyString(strError) && (errorMessages != null && errorMessages.has(strErrorCode))) {
            JSONObject errorObject = errorMessages.optJSONObject(strErrorCode);
            if (errorObject != null) {
                strError = errorObject.optString(DrawUtil.decodeXorString(""));
                // The message is used as a format string filled with the failure count. For
                // example, a template with %d and a count of 2 shows 2.
                if (nFailed > -1) {
                    strError = String.format(strError, nFailed);
                }
            }
        }

        if (Util.isEmptyString(strError)) {
            strError = LayoutUtil.decodeString("");
        }

        return strError;
    }

    // bill process
    @Override
    public void doBill(BillInfo billInfo, Runnable onSuccess, Runnable onFail, boolean isTestBuild) {
        // Starts BillActivity with the isTestBuild field, the operation name, and the bill
        // argument under a key chosen by the operation. context must be an Activity or the cast
        // throws ClassCastException. The request code 0x3E9 is 1001, and ActivityResultCallback
        // gets onSuccess and onFail.
        Intent intent = new Intent(context, BillActivity.class);
        intent.putExtra(DrawUtil.decodeXorString(""), this.isTestBuild);
        intent.putExtra(LayoutUtil.decodeString(""), billInfo.getOperation());
        intent.putExtra(billInfo.getOperation().equalsIgnoreCase(DrawUtil.decodeXorString("")) ? LayoutUtil.decodeString("") : DrawUtil.decodeXorString(""), billInfo.getBillArgument());
        ((Activity)context).startActivityForResult(intent, 0x3E9);
        Util.getMainActivity().setActivityResultListener(new ActivityResultCallback(this, onSuccess, onFail));
    }

    // certManager 용
    @Override
    public void requireCode(KSCertificateManagerExt.CodeType codeType, Consumer<ProtectedData> consumer, Runnable onFail) {
        // 사용안함
    }

    // certManager 용
    @Override
    public void showStatus(KSCertificateManagerExt.Status status, String message, Runnable updateProgress, Runnable cancel) {
        // 사용안함
    }
}
