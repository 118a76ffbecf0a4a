package com.zalravia.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.zalravia.auth.authenticator.AsmAPI;
import com.zalravia.auth.authenticator.DeviceBase;
import com.zalravia.auth.authenticator.DeviceFingerPrint;
import com.zalravia.auth.crypto.NSecureRSA;
import com.zalravia.auth.crypto.SecureHASH;
import com.zalravia.auth.uaf.OptionHeader;
import com.zalravia.auth.uaf.Policy;
import com.zalravia.auth.uaf.asm.ASMRequest;
import com.zalravia.auth.uaf.asm.ASMResponse;
import com.zalravia.auth.uaf.asm.Step;
import com.zalravia.auth.uaf.asm.obj.AuthenticateIn;
import com.zalravia.auth.uaf.asm.obj.AuthenticateOut;
import com.zalravia.auth.uaf.asm.obj.ReductionIn;
import com.zalravia.auth.uaf.asm.obj.ReductionOut;
import com.zalravia.auth.uaf.asm.obj.RegisterIn;
import com.zalravia.auth.uaf.asm.obj.RegisterOut;
import com.zalravia.auth.util.NFLog;
import com.zalravia.auth.util.UtilHex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeoClient {
    // --------------------------------------------------------------------------------------------------------------------------
    // Define
    // --------------------------------------------------------------------------------------------------------------------------
    private static final String TAG = "NeoClient";
    private static final boolean DEBUG = true;
    /**
     * Largest gap allowed between the SRandIdx the server sends in responseSecretKey and the SRand
     * index the store last kept. A gap of this size or more fails the login before any decryption
     * is tried.
     */
    private static final int MAX_SRAND_CNT = 5;
    /**
     * Base value that setValue puts on the status-code Error before addValue adds the server's
     * statusCode. Every handler does this whenever a reply's statusCode is anything other than
     * 1200.
     */
    public static final int NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR = 1114112;
    /**
     * Flow identifiers passed as nProc and written to the store with setAuthType. procAuthRequest
     * switches on the literal values 1, 2 and 3, so these non-final fields must keep their
     * starting values for that switch to agree with the names.
     */
    public static int PROC_LOGIN = 1;
    public static int PROC_FULL_SIGNATURE = 2;
    public static int PROC_AUTHENTICATION = 3;
    public static int PROC_REGISTRATION = 4;
    public static int PROC_DEREGISTRATION = 5;
    /**
     * Client protocol version used in ASM requests built before any server header has been read.
     * headerOperationCheck compares it with the server's upv and rejects a server version lower
     * than this one.
     */
    private static int version_major = 1;
    private static int version_minor = 0;
    // --------------------------------------------------------------------------------------------------------------------------
    // Global Variables
    // --------------------------------------------------------------------------------------------------------------------------
    private NeoStore mNeoStore;

    /**
     * Registration and expiry dates of the RCert, copied from the uafRequest in responseSecretKey
     * only when those keys are present. They stay empty strings until then and keep their previous
     * values when a later reply omits them.
     */
    private String sRCertRegDate = "";
    private String sRCertExpDate = "";
    /**
     * JSON bundle for a CMS signature, built at the end of a successful procAuthResponse. It is
     * null until then, and is set to null again if building the bundle throws.
     */
    private String sCMSSignData;

    // ZalraVia Module
    private AsmAPI mAsmAPI = null;

    /**
     * Set by procRegistRequest and read by procAuthRequest to fill the context userName. It holds
     * the empty string until procRegistRequest has run on this instance.
     */
    private String userID = "";
    /**
     * Set by requestSecretKey, with null or empty input stored as the empty string.
     * procAuthRequest sends it, URL-safe Base64 encoded, only for PROC_LOGIN and only when it is
     * non-empty.
     */
    String sessionID = "";
    /**
     * Last statusCode read by a handler, or 0 when a reply lacked the key. responseSecretKey reads
     * the code into a local variable of the same name, so its replies do not change this field.
     */
    int statusCode = 0;
    /**
     * Stored by procRegistRequest. procRegistResponse sends this field, encoded as EUC-KR bytes
     * and then Base64, rather than the nickName parameter it receives.
     */
    private String nickName = "";
    /**
     * Context saved by initialize and used for package-manager, telephony and intent lookups.
     * getCallerID casts it to Activity, so those lookups need the context given to initialize.
     */
    private Context context;
    private String sGMTTime = "";

    // intialize...
    private ErrorStatus mErrorStatus = new ErrorStatus(Error.NO_ERROR);

    // 인증 Token Number (일회용 비밀번호)
    private String mTokenNumber = null;

    // appID received in the server header
    private String appID = null;


    /**
     * Returns the field itself, not a copy, so a caller holding it sees every later setError made
     * by this client.
     */
    public ErrorStatus getErrorStatus() {
        return mErrorStatus;
    }

    /**
     * Resets all three error holders. Several methods copy the ASM or store error with
     * setError(...getErrorStatus()), so clearing all three keeps an old error from reappearing
     * after a later failure.
     */
    public void clearError() {
        mErrorStatus.setError(Error.NO_ERROR);

        if (mAsmAPI != null)
            mAsmAPI.clearError();

        if (mNeoStore != null)
            mNeoStore.clearError();
    }

    /**
     * Protected, so instances come only from subclasses or from this package. No field is set
     * here; initialize must run before any flow method.
     */
    protected NeoClient() {

    }

    // --------------------------------------------------------------------------------------------------------------------------
    // Content
    // --------------------------------------------------------------------------------------------------------------------------

    /**
     * [사용법] 인식디바이스 생성
     * <p>
     * [endUser] Device list 생성(초기 한번 실행)
     *
     * @return {boolean}
     */
    public boolean initialize(Context context, String facetID) {
        // Order matters here: the context is stored first, then the store singleton, then a fresh
        // AsmAPI. A failed ASM initialize copies the ASM error and returns false with the store
        // already assigned.
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start ");

        this.context = context;

        // The store comes from a getInstance factory keyed on context and facetID. Every temporary
        // value the flows stage lives there, not in this object.
        mNeoStore = NeoStore.getInstance(context, facetID);

        mAsmAPI = new AsmAPI(context, facetID);

        // Fingerprint enablement is written to the store only after ASM init succeeds, because
        // isRegFBbyPhone dereferences mAsmAPI.
        if (!mAsmAPI.initialize()) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Initialize failed... [Errcd:%s]", mErrorStatus.getError().name());
            return false;
        }

        // set Fingerprint Hardware Enable status
        mNeoStore.setFingerprintEnable(isRegFBbyPhone());

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");
        return true;
    }

    /**
     * Set by procRegistResponse, procSessionResponse and procAuthResponse from
     * AsmAPI.getTokenNumber. The same value is also sent to the server RSA-encrypted as OTPN.
     */
    private void setTokenNumber(String tokenNumber) {
        mTokenNumber = tokenNumber;
    }

    /*
     * get token number(2FA one time password)
     */
    public String getTokenNumber() {
        // Null until one of the response builders has produced a token; each later run replaces
        // it.
        return mTokenNumber;
    }

    /*
     * 처리 : 시스템에서 인식되고 있는 device 목록을 갖고 옵니다.
     *
     * @return {Map<Integer, String>} 리스트(Map)
     */
    public Map<Integer, String> discover() {
        // Guard for use before initialize: it records NEO_CLIENT_INIT_FAIL_API_NULL and returns
        // null instead of throwing.
        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }
        return mAsmAPI.discover();
    }

    /**
     * [내용설명] Device 사용 가능 여부 조회
     *
     * @param {int}
     *            nIdx Device list index
     * @return {boolean}
     */
    public boolean isDeviceAvailable(int nIdx) {
        // Availability gate used by responseSecretKey, procRegistRequest, procDeregistRequest and
        // the fingerprint key helpers. Before initialize it records an error and returns false.
        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return false;
        }
        return mAsmAPI.isDeviceAvailable(nIdx);
    }

    /**
     * [내용설명] Device 등록 여부 조회
     *
     * @param {int}
     *            nIdx Device list index
     *
     * @return {boolean}
     */
    public boolean isDeviceReg(int nIdx) {
        // No null guard here, so a call before initialize throws NullPointerException instead of
        // recording an error.
        return mNeoStore.isDeviceReg(nIdx);
    }


    /**
     * [내용설명] 폰 Finger print 장착 여부
     *
     * @return {boolean}
     *
     */
    public boolean isRegFBbyPhone() {
        // No guard either; initialize calls this only after mAsmAPI has been created.
        return mAsmAPI.isRegFBbyPhone();
    }


    /**
     * [내용설명] 새로운 Client Token 생성
     *
     * @return {String}
     *
     */
    public String makeClientToken(String facetID) {
        // Hashes the string "<yyyyMMdd>.<epoch millis>.<facetID>" with SHA-256 and stores nothing.
        // Two calls in the same millisecond with the same facetID give the same token.
        Date today = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return SecureHASH.SHA256(df.format(today) + "." + today.getTime() + "." + facetID);
    }


    /**
     * [내용설명] 인증정보 등록 여부 조회용 데이터 생성
     *
     * @param sClientToken
     *            Client token
     * @return {String} base64(AUID,client_token)
     */
    public String checkRegistGet(String sClientToken) {
        // Builds "AUID,token", or "AUID," when the token is null, and encodes it as URL-safe
        // Base64. checkRegistList parses the server's answer to this data.
        String single = mNeoStore.getAUID() + ",";
        if (sClientToken != null) {
            single += sClientToken;
        }

        return Base64.encodeToString(single.getBytes(), Base64.URL_SAFE);
    }

    /*
     * @param {String}sSvrRegist : base64 받은 저장 정보...: token1.userID,token2.userID~~~~~~~
     *
     * @return {Map<Integer, String>} 결과 리스트(Map): index 별로 현재 AUID이면 "S", 아니면 "O"
     */
    Map<Integer, String> checkRegistList(String sSvrRegist) {
        // Null or empty input records NEO_CLIENT_SERVER_RESPONSE_NULL and returns null, not an
        // empty map.
        if (sSvrRegist == null || sSvrRegist.equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_NULL);
            return null;
        }
        // Decoding uses the platform default charset. The text is split on commas and each entry
        // is read as "index.AUID".
        String temp = new String(Base64.decode(sSvrRegist, Base64.URL_SAFE));
        String[] result = temp.split(",");

        if (result == null) {
            return null;
        }

        Map<Integer, String> m = new HashMap<Integer, String>();

        for (int i = 0; i < result.length; i++) {
            String token = result[i];

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "token[" + i + "] = " + token);

            if (token == null)
                continue;

            // Splits on a literal dot, so "3.abc" gives ["3","abc"]. An entry with no dot, or an
            // index that is not a number, throws inside the try and is skipped.
            String[] token_array = token.split("\\.");

            try {
                // Index get
                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "index = " + token_array[0]);
                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "AUID = " + token_array[1]);

                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "AUID = " + mNeoStore.getAUID());

                int nIndex = Integer.parseInt(token_array[0]);

                // Example: with the current AUID "abc", the input "1.abc,2.xyz" gives {1:"S",
                // 2:"O"}. A repeated index keeps the last entry, because put replaces the earlier
                // value.
                String auid = "O";
                if (token_array[1].equals(mNeoStore.getAUID())) {
                    auid = "S";
                }
                m.put(nIndex, auid);
            } catch (Exception e) {
                // 범위를 벗어남.
                continue;
            }
        }

        // Input with no entry that can be parsed returns an empty map.
        return m;
    }

    /**
     * [내용설명] 사용자 secret key 요청
     *
     * @param {int}
     *            nDeviceIndex 인증디바이스 index
     * @param {String}
     *            sSessionID Session ID
     * @return {string}
     *
     * NeoFrame에 등록된 secret key 발급을 요청하기 위한 JSON Body를 만들어 리턴
     */
    public String requestSecretKey(int nDeviceIndex, String sSessionID) {
        // 전체에서 사용하는 디바이스 인덱스를 설정해 주고..
        mNeoStore.setDeviceIndex(nDeviceIndex);

        // The device index is stored before the server public key is fetched because
        // responseSecretKey, procAuthRequest and procSessionResponse read it back from the store.
        // The flow-starting calls pass true here; the response handlers use the no-argument form.
        PublicKey aPublicKey = mNeoStore.getTmpRPublicKey(true);
        if (aPublicKey == null) {
            mErrorStatus.setError(mNeoStore.getErrorStatus().getError());
            return null;
        }

        String key = "000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F";
        String original = "1234567890";

        byte[] sUKEY = UtilHex.toHexBytes(key);

        String enc = mNeoStore.encryptAES256(sUKEY, original);

        // AES 테스트
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, String.format("key - %s, original - %s, enc - %s", key, original, enc));
        String res_json = null;

        try {
            // The inner otp object is turned into a string and stored as a string value in the
            // outer object. Every builder in this class nests its otp this way.
            JSONObject jOTP = new JSONObject();
            jOTP.put("op", "SecKey");
            jOTP.put("AUID", mNeoStore.getAUID());

            // The session ID is kept on the instance for procAuthRequest, which sends it only on
            // login.
            if (sSessionID != null && sSessionID.length() > 0) {
                sessionID = sSessionID;
            } else {
                sessionID = "";
            }

            // Device Index add
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "DeviceIndex = " + nDeviceIndex);
            // OType carries the device index itself, the same value just written to the store.
            jOTP.put("OType", nDeviceIndex);

            JSONObject jobj = new JSONObject();
            jobj.put("auth_api_version", "3.00");
            jobj.put("op", "SecKey");
            jobj.put("otp", jOTP.toString());
            jobj.put("sub_op", "login_init");
            res_json = jobj.toString();
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jOTP exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jOTP exception error..");
            return null;
        }

        // Success clears any error left from earlier steps, so callers can trust NO_ERROR after a
        // non-null return.
        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");

        return res_json;
    }


    /**
     * [내용설명] serve에서 발급된 랜덤 값으로 저장된 RUID를 복호화
     *
     * @param {String}
     *            sServerResponse Json Server Response string.
     * @param {String}
     *            sPinNo 사용자 PinNo
     * @summary serve에서 발급된 랜덤 값 5개 각각에 대해 "PIN(또는 지문 ID) + rand" 해쉬(SHA-256)값을
     *          키로 AES-256 복호화를 수행하고, 이중 어떤값이 맞는지 검사하여 임시 RUID로 설정한다.
     */
    public void responseSecretKey(String sServerResponse, String sPinNo) {
        // Returns nothing; success shows only as a non-null temporary RUID in the store.
        // mErrorStatus is not reset to NO_ERROR on success, so an error from before this call
        // stays visible unless clearError ran first.
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);

        // 상태변수 초기화
        mNeoStore.setAuthType(PROC_LOGIN);
        // Auth type and temporary RUID are reset before any check, so a failure at any later step
        // leaves no RUID from an earlier attempt.
        mNeoStore.setTmpRUID(null);

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return;
        }
        if (sServerResponse == null || sServerResponse.trim().equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
            return;
        }

        // Uses the device index stored by requestSecretKey, so that call must come before this
        // one.
        if (!isDeviceAvailable(mNeoStore.getDeviceIndex())) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
            return;
        }

        String sHashPin = null;
        // Index 2 is treated throughout as the fingerprint device, keyed by its unique ID rather
        // than a PIN. Any other index needs a PIN; its SHA256 string is staged as the temporary
        // PIN for procSessionResponse and procSessionResult.
        if (mNeoStore.getDeviceIndex() != 2) {
            // pin No null check add
            if (sPinNo == null || sPinNo.equals("") || sPinNo.length() < 1) {
                mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_PINNO_NULL);
                return;
            }

            sHashPin = SecureHASH.SHA256(sPinNo);
            mNeoStore.setTmpPinNo(sHashPin);
        }

        DeviceBase[] aDevice = mAsmAPI.getDeviceList();
        DeviceBase dbDevice = null;

        dbDevice = aDevice[mNeoStore.getDeviceIndex()];
        // A null slot in the device list means no authenticator object exists at that index.
        if (aDevice[mNeoStore.getDeviceIndex()] == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
            return;
        }

        try {
            // JSON Parsing 프로세스
            JSONObject jResult = new JSONObject(sServerResponse);
            // This local shadows the field, so getStatusCode does not reflect this reply. Any code
            // other than 1200 becomes a status-code error that carries the server's value.
            int statusCode = jResult.getInt("statusCode");
            if (statusCode != 1200) {
                Error errcd = Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
                errcd.setValue(NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR);
                errcd.addValue(statusCode);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. [ statusCode = " + statusCode + "] [ error code = " + errcd + "]");
                mErrorStatus.setError(errcd);
                return;
            }

            // A reply without uafRequest returns with no error recorded and the temporary RUID
            // still null.
            if (!jResult.has("uafRequest")) {
                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "uafRequest null");
                return;
            }
            // Here uafRequest is a JSON object held as a string; the other handlers read
            // uafRequest as a JSON array.
            JSONObject jUafRequest = new JSONObject(jResult.getString("uafRequest"));

            // All five SRand values must be present before any key derivation or decryption is
            // attempted.
            if (!jUafRequest.has("SRand1") || !jUafRequest.has("SRand2") || !jUafRequest.has("SRand3") || !jUafRequest.has("SRand4") || !jUafRequest.has("SRand5")) {
                // srand null check
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL");
                return;
            }

            // Encrypted RUID stored for this device by procRegistResult or procSessionResult: the
            // text "hexKey.RUID.hexKey", AES-256 encrypted under the raw SHA-256 of the PIN hash
            // or fingerprint ID joined with one SRand.
            String enc_ruid = mNeoStore.getRUID(mNeoStore.getDeviceIndex());
            if (enc_ruid == null) {
                mErrorStatus.setError(mNeoStore.getErrorStatus().getError());
                return;
            }

            // The device's certify step runs before the keys are derived. On failure the stored
            // fingerprint index and unique ID are reset, and the device's own error is reported
            // when it has one, else DEVICE_PROCESS_AUTHENTICATION_FAIL.
            if (!dbDevice.processCertify(null)) {
                mNeoStore.setFingerPrintIndex(-1);
                mNeoStore.setFingerPrintUniqueID(null);

                if (dbDevice.getErrorStatus().getError() != Error.NO_ERROR) {
                    mErrorStatus.setError(dbDevice.getErrorStatus());
                } else {
                    mErrorStatus.setError(Error.DEVICE_PROCESS_AUTHENTICATION_FAIL);
                }
                return;
            }

            String sSrand1 = null;
            String sSrand2 = null;
            String sSrand3 = null;
            String sSrand4 = null;
            String sSrand5 = null;

            byte[] sKey1 = null;
            byte[] sKey2 = null;
            byte[] sKey3 = null;
            byte[] sKey4 = null;
            byte[] sKey5 = null;

            if (jUafRequest.has("SRand1")) {
                sSrand1 = jUafRequest.getString("SRand1");
            }
            if (jUafRequest.has("SRand2")) {
                sSrand2 = jUafRequest.getString("SRand2");
            }
            if (jUafRequest.has("SRand3")) {
                sSrand3 = jUafRequest.getString("SRand3");
            }
            if (jUafRequest.has("SRand4")) {
                sSrand4 = jUafRequest.getString("SRand4");
            }
            if (jUafRequest.has("SRand5")) {
                sSrand5 = jUafRequest.getString("SRand5");
            }

            // Certificate dates are optional; when a key is absent the field keeps its earlier
            // value.
            if (jUafRequest.has("RCertRegDate")) {
                sRCertRegDate = jUafRequest.getString("RCertRegDate");
            }

            if (jUafRequest.has("RCertExpDate")) {
                sRCertExpDate = jUafRequest.getString("RCertExpDate");
            }

            // PIN No. or Sensor PID
            if (mNeoStore.getDeviceIndex() == 2) {    // digest( PID + SRand)
                // Fingerprint path: each candidate key is the raw 32-byte SHA-256 of the
                // fingerprint unique ID followed by one SRand. Deriving all five lets the stored
                // RUID open under whichever SRand it was encrypted with.
                sKey1 = (sSrand1 != null) ? SecureHASH.rawSHA256(mNeoStore.getFingerPrintUniqueID() + sSrand1) : null;
                sKey2 = (sSrand2 != null) ? SecureHASH.rawSHA256(mNeoStore.getFingerPrintUniqueID() + sSrand2) : null;
                sKey3 = (sSrand3 != null) ? SecureHASH.rawSHA256(mNeoStore.getFingerPrintUniqueID() + sSrand3) : null;
                sKey4 = (sSrand4 != null) ? SecureHASH.rawSHA256(mNeoStore.getFingerPrintUniqueID() + sSrand4) : null;
                sKey5 = (sSrand5 != null) ? SecureHASH.rawSHA256(mNeoStore.getFingerPrintUniqueID() + sSrand5) : null;

            } else {    // digest( PIN + SRand)
                // PIN path: each key is the raw SHA-256 of the PIN's SHA256 string followed by one
                // SRand. procRegistResult and procSessionResult build the storage key the same
                // way, which is what makes a match possible.
                sKey1 = (sSrand1 != null) ? SecureHASH.rawSHA256(sHashPin + sSrand1) : null;
                sKey2 = (sSrand2 != null) ? SecureHASH.rawSHA256(sHashPin + sSrand2) : null;
                sKey3 = (sSrand3 != null) ? SecureHASH.rawSHA256(sHashPin + sSrand3) : null;
                sKey4 = (sSrand4 != null) ? SecureHASH.rawSHA256(sHashPin + sSrand4) : null;
                sKey5 = (sSrand5 != null) ? SecureHASH.rawSHA256(sHashPin + sSrand5) : null;
            }

            // srand index check
            int nSRandIdx = mNeoStore.getSRandIdx();
            int nSrandNewIdx = 0;

            // A negative stored index skips the gap check. Example: stored 3 and server 8 give a
            // gap of 5, which reaches MAX_SRAND_CNT and fails; server 7 gives 4 and the login
            // continues.
            if (jUafRequest.has("SRandIdx")) {
                // Integer.valueOf throws on text that is not a number, and the outer catch reports
                // that as a parsing failure.
                nSrandNewIdx = Integer.valueOf(jUafRequest.getString("SRandIdx"));

                if (nSRandIdx >= 0 && (nSrandNewIdx - nSRandIdx) >= MAX_SRAND_CNT) {
                    mErrorStatus.setError(Error.NEO_CLIENT_SECRET_KEY_DECRYPT_FAIL);
                    NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NEO_CLIENT_SECRET_KEY_DECRYPT_FAIL " + mErrorStatus.getError());

                    return;
                }
            }
            // The new index is staged as temporary, not committed; with no SRandIdx in the reply,
            // 0 is staged.
            mNeoStore.setTmpSRandIdx(nSrandNewIdx);

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "enc RUID = " + enc_ruid);

            String dec_ruid_1 = null;
            String dec_ruid_2 = null;
            String dec_ruid_3 = null;
            String dec_ruid_4 = null;
            String dec_ruid_5 = null;
            // Decrypt RUID.
            if (sKey1 != null) {
                // Each result is null-checked below before checkDecRUID looks at it, so a key that
                // yields no plaintext is just passed over.
                dec_ruid_1 = mNeoStore.decryptAES256(sKey1, enc_ruid);
            }
            if (sKey2 != null) {
                dec_ruid_2 = mNeoStore.decryptAES256(sKey2, enc_ruid);
            }
            if (sKey3 != null) {
                dec_ruid_3 = mNeoStore.decryptAES256(sKey3, enc_ruid);
            }

            if (sKey4 != null) {
                dec_ruid_4 = mNeoStore.decryptAES256(sKey4, enc_ruid);
            }
            if (sKey5 != null) {
                dec_ruid_5 = mNeoStore.decryptAES256(sKey5, enc_ruid);
            }

            // 5개 시도하여 정상적인 값을 찾아 임시 RUID로 설정.
            if (dec_ruid_1 != null && checkDecRUID(sKey1, dec_ruid_1)) {
                // The first candidate whose leading field equals the hex of its own key wins, and
                // the temporary RUID becomes the middle field of "hexKey.RUID.hexKey". If none
                // match, the login fails with DEVICE_PROCESS_AUTHENTICATION_FAIL.
                mNeoStore.setTmpRUID(dec_ruid_1.split("\\.")[1]);
            } else if (dec_ruid_2 != null && checkDecRUID(sKey2, dec_ruid_2)) {
                mNeoStore.setTmpRUID(dec_ruid_2.split("\\.")[1]);
            } else if (dec_ruid_3 != null && checkDecRUID(sKey3, dec_ruid_3)) {
                mNeoStore.setTmpRUID(dec_ruid_3.split("\\.")[1]);
            } else if (dec_ruid_4 != null && checkDecRUID(sKey4, dec_ruid_4)) {
                mNeoStore.setTmpRUID(dec_ruid_4.split("\\.")[1]);
            } else if (dec_ruid_5 != null && checkDecRUID(sKey5, dec_ruid_5)) {
                mNeoStore.setTmpRUID(dec_ruid_5.split("\\.")[1]);
            } else {
                mErrorStatus.setError(Error.DEVICE_PROCESS_AUTHENTICATION_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "DEVICE_PROCESS_AUTHENTICATION_FAIL " + mErrorStatus.getError());
                return;
            }
        } catch (Exception e) {
            // Any JSON or runtime failure above, including a non-numeric SRandIdx, is reported as
            // a server-response parsing failure.
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL");
            return;
        }

        return;
    }

    /**
     * Checks a trial decryption by comparing its first dot-separated field with the hex of the key
     * used. Example: with key hex "ab..ef", the plaintext "ab..ef.R1.ab..ef" gives true; output
     * with no dot stays one field that does not match, so the result is false.
     */
    private boolean checkDecRUID(byte[] sHashKey, String sRUID) {
        String hexHashKey = UtilHex.toHexString(sHashKey);
        String[] dec_ruid_split = sRUID.split("\\.");

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "msg = " + dec_ruid_split[0]);

        String msg = dec_ruid_split[0];

        if (msg == null) {
            return false;
        }

        if (msg.equals(hexHashKey)) {
            return true;
        }

        return false;
    }

    /**
     * [내용설명] 사용자 등록 요청(초기 디바이스 등록 및, 복수 디바이스 등록)
     *
     * @param {int}
     *            nDeviceIndex 인증디바이스 index
     * @param {String}
     *            userID
     * @param {String}
     *            _nickName
     * @return {String}
     */
    public String procRegistRequest(int nDeviceIndex, String userID, String _nickName) {
        // Starts registration: it checks the device, asks the ASM layer for a register request
        // step and returns JSON that carries the client public key. It does not write nDeviceIndex
        // to the store; procRegistResponse later uses the index the store already holds.
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", userID);

        nickName = _nickName;

        // The chained assignment sets both the parameter and the field before the null check
        // below. procAuthRequest reads the field later for its context userName.
        userID = this.userID = userID;

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }

        if (!isDeviceAvailable(nDeviceIndex)) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
            return null;
        }

        if (userID == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_USERID_NULL);

            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "UserID is null...");
            return null;
        }

        RegisterIn regin = new RegisterIn();

        try {
            // getAppID returns the appID from the last checked server header, or a single space
            // when no header has been seen yet.
            regin.appID = getAppID();
            regin.username = userID;

            if (regin.appID == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_GET_APPID_NULL);
                return null;
            }

        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR);
            return null;
        }

        // asmType 1 with Step.Request and the client's own version 1.0, since no server header
        // exists yet at this point.
        ASMRequest reqin = new ASMRequest();
        reqin.asmType = 1;
        reqin.asmStep = Step.Request;

        reqin.asmVersion.major = version_major;
        reqin.asmVersion.minor = version_minor;

        reqin.authenticatorIndex = (short) nDeviceIndex;

        reqin.args = regin;

        // ASM 리퀘스트 호출
        ASMResponse regout = mAsmAPI.registerRequest(reqin);
        // A null reply means the ASM call failed and its error is copied; a non-zero statusCode is
        // reported as a separate, generic ASM status error.
        if (regout == null) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.RegisterRequest failed.. [Errcd:%s]", mErrorStatus.getError().name());
            return null;
        }

        if (regout.statusCode != 0) {
            // status code not ok
            mErrorStatus.setError(Error.NEO_CLIENT_ASM_STATUSCODE_ERROR);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.RegisterRequest  UAFStatusCode not OK..");
            return null;
        }

        RegisterOut out = (RegisterOut) regout.responseData;

        String res_json = null;

        // Server Reponse JSON Data Create begin..
        try {

            JSONObject jContext = new JSONObject();
            // userName is UTF-8 then URL-safe Base64. CPubkey uses DEFAULT Base64, which on
            // Android puts line breaks into long output.
            jContext.put("userName", Base64.encodeToString(userID.getBytes("utf-8"), Base64.URL_SAFE));

            JSONObject jOTP = new JSONObject();
            jOTP.put("CPubkey", Base64.encodeToString(mNeoStore.getCPubKey(), Base64.DEFAULT));
            jOTP.put("CPubtype", mNeoStore.getPublicKeyType());
            jOTP.put("op", "Reg");
            jOTP.put("MDID", getMDID());
            // useES is the string "1" or "0" taken from the store's permission flag.
            jOTP.put("useES", (mNeoStore.getHasESPermission()) ? "1" : "0");

            JSONObject jobj = new JSONObject();
            jobj.put("auth_api_version", "3.00");
            jobj.put("context", jContext);
            jobj.put("op", "Reg");
            jobj.put("otp", jOTP.toString());
            jobj.put("sub_op", "reg_request");
            res_json = jobj.toString();
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jContext, jOTP exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jContext, jOTP exception error..");
            return null;
        }

        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");

        // Version state in the store is reset only after the request JSON has been built
        // successfully.
        mNeoStore.initVersion();

        return res_json;
    } // procRegistRequest

    /**
     * [내용설명] 서버응답에 대한 사용자 사용 디바이스 인식 ACK 올려줌
     *
     * @param {String}
     *            sServerResponse Json Server Response string.
     * @param {String}
     *            sPinNo 사용자 암호
     *
     * @return {json string}
     * @summary After Server Request Data handling
     */
    public String procRegistResponse(String sServerResponse, String sPinNo, String nickName) {
        // Handles the server's registration challenge. It checks status, header and policy,
        // RSA-decrypts SRand, RUID and UKEY with the client key pair, stages them in the store,
        // runs the ASM register step and returns reg_response with the assertion and RSA-encrypted
        // OTP fields.
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);

        // Auth type is set and the temporary RUID cleared before any check, so even an early
        // failure leaves the store in registration state with no RUID.
        mNeoStore.setAuthType(PROC_REGISTRATION);
        mNeoStore.setTmpRUID(null);

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }
        if (sServerResponse == null || sServerResponse.trim().equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
            return null;
        }

        String sHashPin = null;
        // pin No null check add
        if (mNeoStore.getDeviceIndex() != 2) {
            if (sPinNo == null || sPinNo.equals("") || sPinNo.length() < 1) {
                mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_PINNO_NULL);
                return null;
            }

            sHashPin = SecureHASH.SHA256(sPinNo);
        }

        JSONObject jOTP = new JSONObject();
        // get request
        JSONObject jResults = null;
        try {
            // JSON Parsing 프로세스
            JSONObject jResult = new JSONObject(sServerResponse);

            // statusCode exist can,t 'KEY'
            if (!jResult.has("statusCode")) {
                // A reply without statusCode records 0 in the field and fails.
                statusCode = 0;
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
                return null;
            } else {
                statusCode = jResult.getInt("statusCode");
                if (statusCode != 1200) {
                    Error errcd = Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
                    errcd.setValue(NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR);
                    errcd.addValue(statusCode);
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. [ statusCode = " + statusCode + "] [ error code = " + errcd + "]");
                    mErrorStatus.setError(errcd);
                    return null;
                }
            }

            // get OTP & UAFRequest
            JSONArray arUAFRequest = new JSONArray(jResult.getString("uafRequest"));
            jResults = arUAFRequest.getJSONObject(0);
            jOTP = new JSONObject(jResult.getString("otp"));
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response get failed..");
            return null;
        }

        // fetch Header Result is Success or Fail
        OptionHeader oHeader = new OptionHeader();
        // Header is Present?
        try {
            if (!jResults.has("header")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "header null...");
                return null;
            }

            JSONObject jHeader = jResults.getJSONObject("header");
            // headerOperationCheck also stores the header's appID, which getAppID returns from
            // then on. The header must therefore be checked before FcParam and RegisterIn are
            // built.
            if (!headerOperationCheck(jHeader, oHeader)) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "check failed..");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Header get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
            return null;
        }

        // --------------------------------------------------------------------------------------------------------------------------
        // fetch policy, is there available device
        // --------------------------------------------------------------------------------------------------------------------------
        Policy oPolicy;
        int nIdx;
        try {
            // Parsing Policy
            if (!jResults.has("policy")) {
                // A missing policy only records an error here. getJSONObject below then throws,
                // and the catch reports a policy parsing failure.
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_NULL);
            }
            JSONObject jPolicy = jResults.getJSONObject("policy");
            if (jPolicy == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_NULL);

                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Json get failed.. [Policy]");
                return null;
            }
            // parsePolicy records its own error before returning null.
            oPolicy = parsePolicy(jPolicy);
            if (oPolicy == null) {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Parse failed.. [Policy]");
                return null;
            }
            // the policy lookup result is not used; the selected device index is taken from the store
            mAsmAPI.getAuthenticateDeviceByPolicy(oPolicy);
            // The authenticator index is the store's current index, narrowed through short; a
            // negative value means none has been selected.
            nIdx = (short) mNeoStore.getDeviceIndex();
            if (nIdx < 0) {
                mErrorStatus.setError(Error.NEO_CLIENT_POLICY_DEVICE_NONE);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Avaliable Device is none... [Policy]");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Header get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Header get failed..");
            return null;
        }

        // --------------------------------------------------------------------------------------------------------------------------
        // fetch FCParam & make
        // --------------------------------------------------------------------------------------------------------------------------
        // [1] FcParam JSON 생성
        String sFcParam = null;
        try {
            // FcParam is the JSON {appID, facetID, challenge}. getFacetID(String) returns its
            // argument, so facetID equals appID. The DEFAULT Base64 string goes into the ASM
            // request as finalChallenge and back to the server as fcParams.
            JSONObject jFcParam = new JSONObject();
            jFcParam.put("appID", getAppID());
            jFcParam.put("facetID", getFacetID(getAppID()));
            jFcParam.put("challenge", jResults.getString("challenge"));

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "fcParam = %s", jFcParam.toString());

            String sJson = jFcParam.toString();

            // FcParam null check
            if (sJson == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam is null..");
                return null;
            }
            // FcParam Base64 인코딩 수행..
            sFcParam = Base64.encodeToString(sJson.getBytes(), Base64.DEFAULT);
            if (sFcParam == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_ENCODING_BASE64_FCPARAM_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam base64 failed..");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam exception error..");
            return null;
        }

        // [2] Generate INRegister Object
        RegisterIn regin;
        String sRCert;
        String sSRand;
        String sRUID;
        String sUKEY;

        try {
            regin = new RegisterIn();

            // username presence is checked on the uafRequest element, RCert on the otp object.
            if (!jResults.has("username")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_USERNAME_NULL);
                return null;
            }
            if (!jOTP.has("RCert")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_RCERT_NULL);
                return null;
            }

            sRCert = (String) jOTP.get("RCert");

            // SRand, RUID and UKEY arrive RSA-encrypted; getString throws if any of them is
            // missing, which leads to the JSONException branch.
            String ENCTK01 = jOTP.getString("SRand");
            String ENCTK02 = jOTP.getString("RUID");
            String ENCTK03 = jOTP.getString("UKEY");

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "SRand = %s, RUID = %s", ENCTK01, ENCTK02);

            // ---------------------------------------------------------------------------
            // 서버로 부터 전달받은 데이터 복호화 처리
            // ---------------------------------------------------------------------------
            byte[] target01 = null;
            byte[] target02 = null;
            byte[] target03 = null;

            // Each decryption failure is only logged, so all three are attempted. A null SRand or
            // RUID then fails below, while a null UKEY goes on to setAUID, whose result decides.
            try {
                target01 = NSecureRSA.decrypt(mNeoStore.getCKeyPair(), ENCTK01.getBytes());
            } catch (Exception ek01) {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "srand decript fail");

            }

            try {
                target02 = NSecureRSA.decrypt(mNeoStore.getCKeyPair(), ENCTK02.getBytes());
            } catch (Exception ek02) {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "RUID decrypt fail");
            }

            try {
                target03 = NSecureRSA.decrypt(mNeoStore.getCKeyPair(), ENCTK03.getBytes());
            } catch (Exception ek03) {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "UKEY decrypt fail");
            }

            // decrypt value Set
            sSRand = (target01 != null) ? (new String(target01)) : null;
            sRUID = (target02 != null) ? (new String(target02)) : null;
            sUKEY = (target03 != null) ? (new String(target03)) : null;

            if (sSRand == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
                return null;
            }
            if (sRUID == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_RUID_NULL);
                return null;
            }

            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "1");

            // set NeoStore
            mNeoStore.setResSRand(sSRand);
            mNeoStore.setTmpRUID(sRUID);
            mNeoStore.setTmpPinNo(sHashPin);

            if (!mNeoStore.setAUID(sUKEY)) {
                mErrorStatus.setError(mNeoStore.getErrorStatus().getError());
                return null;
            }
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "2");

            regin.appID = getAppID();
            // username comes back URL-safe Base64 encoded and is decoded with the default charset.
            regin.username = new String(Base64.decode(jResults.getString("username"), Base64.URL_SAFE)); // base64 decode
            regin.finalChallenge = sFcParam;
            // Attestation type zero is passed to the ASM layer as is.
            regin.attestationType = 0x0000 /* BasicAttest */;
            regin.rcert = sRCert;

            regin.srand = sSRand;
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "3");
            // On the fingerprint path sHashPin is null, so getBytes throws and pinno is set to
            // null.
            try {
                regin.pinno = sHashPin.getBytes();
            } catch (Exception e) {
                regin.pinno = null;
            }

            if (regin.appID == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_GET_APPID_NULL);
                return null;
            }
            if (regin.finalChallenge == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_GET_FINALCHALLENGE_NULL);
                return null;
            }
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "4");

        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Json get failed.. [INREGISTER]");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_UNKNOWN, e);
            return null;
        }
        // --------------------------------------------------------------------------------------------------------------------------

        // [3] Generate Reg Request
        ASMRequest reqin = new ASMRequest();
        reqin.asmType = 1;

        // This step uses the server's upv from the checked header rather than the client's own
        // version.
        reqin.asmVersion.major = oHeader.upv.major;
        reqin.asmVersion.minor = oHeader.upv.minor;

        // The index from the store, not the policy lookup, selects the authenticator.
        reqin.authenticatorIndex = (short) nIdx;

        reqin.args = regin;

        // ASM 리퀘스트 호출
        ASMResponse regout = mAsmAPI.registerResponse(reqin);
        if (regout == null) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.RegisterRequest failed.. [Errcd:%s]", mErrorStatus.getError().name());
            return null;
        }
        if (regout.statusCode != 0) {
            // status code not ok
            mErrorStatus.setError(Error.NEO_CLIENT_ASM_STATUSCODE_ERROR);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.RegisterRequest  UAFStatusCode not OK..");
            return null;
        }

        RegisterOut out = (RegisterOut) regout.responseData;
        // --------------------------------------------------------------------------------------------------------------------------

        String res_json = null;

        try {
            // uafResponse is an array of one object: the rebuilt header with op "Reg", the same
            // fcParams string, and one assertion with its scheme.
            JSONObject jUafRes = headerOperationMake(oHeader, "Reg");
            JSONArray jAssertion = new JSONArray();
            JSONObject jAss_Contents = new JSONObject();
            jAss_Contents.put("assertion", out.assertion);
            jAss_Contents.put("assertionScheme", out.assertionScheme);

            jAssertion.put(jAss_Contents);

            JSONArray jUafContents = new JSONArray();
            JSONObject jUaf_Contents = new JSONObject();
            jUaf_Contents.put("header", jUafRes);
            jUaf_Contents.put("fcParams", sFcParam);
            jUaf_Contents.put("assertions", jAssertion);

            jUafContents.put(jUaf_Contents);

            // ----------------------------------------------------------------------------------------------------------------

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "rcert length = " + sRCert.length() + ", rcert byte length =  " + sRCert.getBytes().length);
            // keyid is the SHA-256 of the RCert string's bytes; it feeds both the token number and
            // the CInfo lookups.
            String keyid = SecureHASH.SHA256(sRCert.getBytes());
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "keyId length = " + keyid.length());

            // ----------------------------------------------------------------------------------------------------------------
            // Get sTokenNumber(OTP , 2FA)
            // ----------------------------------------------------------------------------------------------------------------
            String sTokenNumber = mAsmAPI.getTokenNumber(regin.srand, sHashPin, keyid);
            setTokenNumber(sTokenNumber);

            // ----------------------------------------------------------------------------------------------------------------
            // lookup other certificate
            // ----------------------------------------------------------------------------------------------------------------

            PublicKey aPublicKey = mNeoStore.getTmpRPublicKey();

            // The otp object is rebuilt from scratch. Each value sent in it is RSA-encrypted under
            // the server public key staged by getTmpRPublicKey, except op, OType, AUID, MDID,
            // useES and nickName.
            jOTP = new JSONObject();

            jOTP.put("CRand", new String(NSecureRSA.encrypt(aPublicKey, mNeoStore.GetCRand().getBytes())));
            jOTP.put("OTPN", new String(NSecureRSA.encrypt(aPublicKey, sTokenNumber.getBytes())));

            // CID keys are numbered by list position starting at 1, and empty entries are skipped
            // without renumbering: ["a","","c"] gives CID1 and CID3.
            ArrayList<String> cid = mNeoStore.getCInfo(null, keyid);

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "cinfo = %s, keyId = %s", cid, keyid);

            for (int i = 0; i < cid.size(); i++) {
                String cid_i = cid.get(i);

                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "cid%d = %s", i, cid_i);

                if (cid_i != null && !cid_i.equals("")) {
                    jOTP.put("CID" + (i + 1), new String(NSecureRSA.encrypt(aPublicKey, cid_i.getBytes())));
                }
            }

            // 전화번호 처리 (userPHN)
            ArrayList<String> cid_all = mNeoStore.getCInfoLegacy(null, keyid);

            String strAllCid = "";

            // Non-empty legacy entries are joined with "#", placed before each non-empty entry
            // past index 0: ["a","","b"] gives "a#b".
            for (int i = 0; i < cid_all.size(); i++) {
                String cid_i = cid_all.get(i);

                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "cid%d = %s", i, cid_i);

                if (cid_i == null || cid_i.equals("")) {
                } else {
                    if (i > 0)
                        strAllCid += "#";

                    strAllCid += cid_i;
                }
            }

            // userPHN is sent only when at least one entry was non-empty.
            if (strAllCid != null && strAllCid.length() > 0) {
                jOTP.put("userPHN", new String(NSecureRSA.encrypt(aPublicKey, strAllCid.getBytes())));
            }

            // make rest field
            jOTP.put("op", "Reg");
            jOTP.put("OType", mNeoStore.getDeviceIndex());

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "deviceIndex = " + mNeoStore.getDeviceIndex());

            // Fingerprint sends AUID plus an encrypted FPIDX when the unique ID is non-empty; the
            // PIN path sends AUID plus the encrypted PIN hash as OPIN.
            if (mNeoStore.getDeviceIndex() == 2) { // finger print ( PID )
                String pid = mNeoStore.getFingerPrintUniqueID();
                if (pid == null)
                    pid = "";

                jOTP.put("AUID", mNeoStore.getAUID());
                if (pid != null && !pid.equals("")) {
                    jOTP.put("FPIDX", new String(NSecureRSA.encrypt(aPublicKey, pid.getBytes())));
                }
            } else { // pin no.
                jOTP.put("AUID", mNeoStore.getAUID());
                jOTP.put("OPIN", new String(NSecureRSA.encrypt(aPublicKey, sHashPin.getBytes())));
            }

            // MDID comes from the store directly, the same source getMDID uses.
            jOTP.put("MDID", mNeoStore.getMDID());
            jOTP.put("useES", (mNeoStore.getHasESPermission()) ? "1" : "0");

            // Uses the nickName field from procRegistRequest. EUC-KR bytes are Base64 encoded; a
            // null field throws here and leads to the unknown-exception branch.
            jOTP.put("nickName", Base64.encodeToString(this.nickName.getBytes("euc-kr"), Base64.DEFAULT));

            // Last operation for sending server
            JSONObject jObject = new JSONObject();
            // The final message has no top-level op, unlike the request builders; the server gets
            // uafResponse and otp as strings plus sub_op.
            jObject.put("auth_api_version", "3.00");
            jObject.put("uafResponse", jUafContents.toString());
            jObject.put("otp", jOTP.toString());
            jObject.put("sub_op", "reg_response");
            res_json = jObject.toString();
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jHeader exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_UNKNOWN, e);
            return null;
        }

        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");

        return res_json;
    }

    /**
     * [내용설명] 등록 결과 처리(RCert, RUID 저장)
     *
     * @param {String}
     *            sServerResponse Json Server Response string.
     *
     * @return {boolean}
     * @summary After Server Request Data handling
     */
    public boolean procRegistResult(String sServerResponse) {
        // Finishes registration once the server accepts. It saves the RCert, then encrypts the
        // staged RUID under a key built from the staged SRand and the PIN hash or fingerprint ID,
        // and stores it for the current device. responseSecretKey later opens this stored value.
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return false;
        }
        if (sServerResponse == null || sServerResponse.trim().equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
            return false;
        }

        // get request
        try {
            // JSON Parsing 프로세스
            JSONObject jResults = new JSONObject(sServerResponse);

            // statusCode exist can,t 'KEY'
            if (!jResults.has("statusCode")) {
                statusCode = 0;
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);

                return false;
            } else {
                statusCode = jResults.getInt("statusCode");
                if (statusCode != 1200) {
                    Error errcd = Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
                    errcd.setValue(NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR);
                    errcd.addValue(statusCode);
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. [ statusCode = " + statusCode + "] [ error code = " + errcd + "]");
                    mErrorStatus.setError(errcd);

                    return false;
                }
            }

            // RCert save
            if (!mNeoStore.putRCert()) {
                mErrorStatus.setError(mNeoStore.getErrorStatus().getError());
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "RCert save is failed...");

                return false;
            }

            // [1] SRand Final Calc
            String sSRand = mNeoStore.getResSRand();
            String sPinNo = mNeoStore.getTmpPinNo();

            byte[] hashKey = null;
            // Key = raw SHA-256 of the prefix followed by SRand, the same derivation
            // responseSecretKey repeats for each SRand candidate at the next login.
            if (mNeoStore.getDeviceIndex() == 2) { // [finger print] PID & sSRand
                hashKey = SecureHASH.rawSHA256(mNeoStore.getFingerPrintUniqueID() + new String(sSRand));
            } else { // [pin no.] PIN No. & sSRand
                hashKey = SecureHASH.rawSHA256(sPinNo + new String(sSRand));
            }

            // The hex key is written on both sides of the RUID as "hex.RUID.hex"; checkDecRUID
            // later tests the first field against the key.
            String hexHashKey = UtilHex.toHexString(hashKey);
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "HashKey = " + hashKey);

            // [2] SecretKey Calc
            if (mNeoStore.getTmpRUID() != null) {
                // RUID Save
                mNeoStore.setTmpSRandIdx(0);
                // A fresh registration resets the staged SRand index to 0 before the encrypted
                // RUID is built and stored.
                String enc_ruid = mNeoStore.encryptAES256(hashKey, String.format("%s.%s.%s", hexHashKey, mNeoStore.getTmpRUID(), hexHashKey));

                // Stored with version "3.00" under the current device index. The temporary PIN is
                // cleared only after this write succeeds.
                if (!mNeoStore.putRUID(mNeoStore.getDeviceIndex(), enc_ruid, "3.00")) {
                    mErrorStatus.setError(mNeoStore.getErrorStatus().getError());

                    NFLog.TraceStr(TAG, NFLog.LVL.DBG, "RUID write error");
                    return false;
                }

                mNeoStore.setTmpPinNo(null);
                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "RUID = " + enc_ruid);
            } else {
                mErrorStatus.setError(Error.NEO_CLIENT_RUID_NULL);
                return false;
            }

            mErrorStatus.setError(Error.NO_ERROR);
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");

            return true;
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result get failed..");
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
        }

        return false;
    }

    /**
     * [내용설명] 디바이스 삭제를 위한 요청(Server Request Data for deleting user
     * device.)
     *
     * @param {int}
     *            nDeviceIndex 구분할 인증디바이스 넘버
     * @param {String}
     *            userID 사용자 아이디
     * @param {String}
     *            sPinNo 사용자 PinNo.
     * @return {String}
     */
    public String procDeregistRequest(int nDeviceIndex, String userID, String sPinNo) {
        // Builds dereg_request: it records the device index, runs the ASM deregister step and
        // returns JSON that names the registration by keyid (SHA-256 of the stored RCert) and the
        // device AAID, with the encrypted PIN hash or fingerprint ID.
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", userID);

        // 전체에서 사용하는 디바이스 인덱스를 설정해 주고..
        mNeoStore.setDeviceIndex(nDeviceIndex);
        PublicKey aPublicKey = mNeoStore.getTmpRPublicKey(true);

        String sHashPin = null;

        // Auth type is set to PROC_REGISTRATION, the same value procRegistResponse uses.
        mNeoStore.setAuthType(PROC_REGISTRATION);

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }
        if (!isDeviceAvailable(nDeviceIndex)) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);
            return null;
        }

        if (userID == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_USERID_NULL);

            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "UserID is null...");
            return null;
        }

        // pin No null check add
        if (nDeviceIndex != 2) {
            if (sPinNo == null || sPinNo.equals("") || sPinNo.length() < 1) {
                mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_PINNO_NULL);

                return null;
            }

            sHashPin = SecureHASH.SHA256(sPinNo);
        }

        DeviceBase[] aDevice = mAsmAPI.getDeviceList();
        // A null slot at this index means no authenticator object, and the request stops here.
        DeviceBase dbDevice = aDevice[nDeviceIndex];
        if (dbDevice == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_DEIVCE_NOT_AVAILABLE);

            return null;
        }
        String sAAID = dbDevice.getAAID();

        String sUserID = userID;

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "sUserID = %s", sUserID);

        // Without a stored RCert there is no keyid to send, so deregistration stops here.
        if (mNeoStore.getRCert() == null) {
            mErrorStatus.setError(Error.CRYPTO_GET_RCERT_FAIL);
            return null;
        }
        String sKeyId = SecureHASH.SHA256(mNeoStore.getRCert());

        RegisterIn regin = new RegisterIn();

        try {
            regin.appID = getAppID();
            regin.username = sUserID;
            // On the fingerprint path sHashPin is null, so pinno is null; otherwise it is the
            // bytes of the PIN's SHA256 string.
            if (sHashPin == null) // finger print
                regin.pinno = null;
            else
                // pin no
                regin.pinno = sHashPin.getBytes();

            if (regin.appID == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_GET_APPID_NULL);
                return null;
            }

        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR);
            return null;
        }

        ASMRequest reqin = new ASMRequest();
        reqin.asmType = 1;
        reqin.asmStep = Step.Request;

        reqin.asmVersion.major = version_major;
        reqin.asmVersion.minor = version_minor;

        reqin.authenticatorIndex = (short) nDeviceIndex;

        reqin.args = regin;

        // ASM 리퀘스트 호출
        ASMResponse regout = mAsmAPI.deregisterRequest(reqin);
        if (regout == null) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.RegisterRequest failed.. [Errcd:%s]", mErrorStatus.getError().name());
            return null;
        }
        if (regout.statusCode != 0) {
            // status code not ok
            mErrorStatus.setError(Error.NEO_CLIENT_ASM_STATUSCODE_ERROR);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.RegisterRequest  UAFStatusCode not OK..");
            return null;
        }
        RegisterOut out = (RegisterOut) regout.responseData;

        // Server Reponse JSON Data Create begin..
        String res_json = null;

        try {
            // context JSONObject creation
            JSONObject jContext = new JSONObject();

            // userName bytes use the default charset here; procRegistRequest and procAuthRequest
            // use UTF-8.
            jContext.put("userName", Base64.encodeToString(sUserID.getBytes(), Base64.URL_SAFE));

            // OTP JSONObject creation
            JSONObject jOTP = new JSONObject();
            jOTP.put("keyid", sKeyId);
            jOTP.put("aaid", sAAID);
            jOTP.put("op", "Dereg");

            // FPIDX is sent only when the fingerprint unique ID is non-null; the PIN path sends
            // OPIN.
            if (nDeviceIndex == 2) { // finger print
                String fpIdx = mNeoStore.getFingerPrintUniqueID();
                if (fpIdx != null)
                    jOTP.put("FPIDX", new String(NSecureRSA.encrypt(aPublicKey, fpIdx.getBytes())));
            } else // pin no.
                jOTP.put("OPIN", new String(NSecureRSA.encrypt(aPublicKey, sHashPin.getBytes())));

            JSONObject jobj = new JSONObject();
            jobj.put("auth_api_version", "3.00");
            jobj.put("context", jContext);
            jobj.put("op", "Dereg");
            jobj.put("otp", jOTP.toString());
            jobj.put("sub_op", "dereg_request");
            res_json = jobj.toString();
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jContext, jOTP exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jContext, jOTP exception error..");
            return null;
        }

        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");
        return res_json;
    }

    /**
     * [내용설명] 서비스로부터 받은 디바이스 리소스 삭제를 수행하고 삭제로직 결과를 전달(Interactive Deleting for
     * device resouces, and then Return deleting Result)
     *
     * @param {String}
     *            sServerResponse Json Server Response string.
     * @return {boolean}
     */
    public boolean procDeregistResult(String sServerResponse) {
        // Local deletion happens only after the server returns 1200; any other status leaves the
        // stored RCert and RUID in place.
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return false;
        }
        if (sServerResponse == null || sServerResponse.trim().equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
            return false;
        }

        // get request
        try {

            // JSON Parsing 프로세스
            JSONObject jUafRes = new JSONObject(sServerResponse);

            // statusCode exist can,t 'KEY'
            if (!jUafRes.has("statusCode")) {
                statusCode = 0;
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);

                return false;
            } else {
                statusCode = jUafRes.getInt("statusCode");
                if (statusCode != 1200) {

                    Error errcd = Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
                    errcd.setValue(NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR);
                    errcd.addValue(statusCode);
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. [ statusCode = " + statusCode + "] [ error code = " + errcd + "]");
                    mErrorStatus.setError(errcd);

                    return false;
                }
            }
            // deregDevice deletes data for the store's current device index, the one
            // procDeregistRequest set.
            return deregDevice();
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result get failed..");
            return false;
        }
    }

    /**
     * [내용설명] 로그인/인증/전자서명 요청 데이터 생성
     *
     * @param {int}
     *            nProc PROC_LOGIN, PROC_AUTHENTICATION, PROC_FULL_SIGNATURE
     * @param {int}
     *            nDeviceIndex 인증디바이스 index
     *
     * @return {json string}
     */
    public String procAuthRequest(int nProc, int nDeviceIndex) {
        // Opens login (PROC_LOGIN), authentication or full signature. It sets the device index,
        // runs the ASM authenticate request step and returns the Auth JSON. Only login adds the
        // session ID and the temporary RUID recovered by responseSecretKey.
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start proc[%d] device[%d]", nProc, nDeviceIndex);

        // 전체에서 사용하는 디바이스 인덱스를 설정해 주고..
        mNeoStore.setDeviceIndex(nDeviceIndex);
        PublicKey aPublicKey = mNeoStore.getTmpRPublicKey(true);
        if (aPublicKey == null) {
            mErrorStatus.setError(mNeoStore.getErrorStatus());
            return null;
        }

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }

        // 서버 응답에 대한 InAuthentication 데이터를 생성
        AuthenticateIn req = new AuthenticateIn();

        req.appID = getAppID();

        if (req.appID == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_GET_APPID_NULL);
            return null;
        }

        ASMRequest araq = new ASMRequest();

        // PROC_LOGIN maps to asmType 3, the other two flows to 2; procSessionResponse and
        // procAuthResponse use the same values. Any other nProc returns null without recording an
        // error.
        switch (nProc) {
            case 1/* PROC_LOGIN */ :
                araq.asmType = 3;
                break;
            case 2/* PROC_FULL_SIGNATURE */ :
            case 3/* PROC_AUTHENTICATION */ :
                araq.asmType = 2;
                break;
            default:
                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "unknown nProc");
                return null;
        }
        araq.asmStep = Step.Request;

        araq.asmVersion.major = version_major;
        araq.asmVersion.minor = version_minor;

        araq.authenticatorIndex = (short) nDeviceIndex;

        araq.args = req;

        // ASM 요청
        ASMResponse aroq = mAsmAPI.authenticateRequest(araq);
        if (aroq == null) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.RegisterRequest failed.. [Errcd:%s]", mErrorStatus.getError().name());
            return null;
        }
        if (aroq.statusCode != 0) {
            // status code not ok
            mErrorStatus.setError(Error.NEO_CLIENT_ASM_STATUSCODE_ERROR);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.RegisterRequest  UAFStatusCode not OK..");
            return null;
        }

        AuthenticateOut out = (AuthenticateOut) aroq.responseData;

        String res_json = null;
        try {
            // Context JSON 만들기...
            JSONObject jContext = new JSONObject();
            // Uses the userID field, which is the empty string unless procRegistRequest ran on
            // this instance.
            jContext.put("userName", Base64.encodeToString(userID.getBytes("utf-8"), Base64.URL_SAFE));

            // OTP JSON 만들기...
            JSONObject jOTP = new JSONObject();
            jOTP.put("CPubkey", Base64.encodeToString(mNeoStore.getCPubKey(), Base64.DEFAULT));
            jOTP.put("CPubtype", mNeoStore.getPublicKeyType());
            jOTP.put("MDID", getMDID());

            String sub_op = "";
            switch (nProc) {
                case 1/* PROC_LOGIN */ :
                    if (sessionID.length() > 0) {
                        jOTP.put("SessionID", new String(Base64.encodeToString(sessionID.getBytes(), Base64.URL_SAFE)));
                    }

                    jOTP.put("op", "Login");

                    // The RUID is included only when responseSecretKey succeeded earlier in this
                    // login.
                    String sTmpRUID = mNeoStore.getTmpRUID();
                    if (sTmpRUID != null) {
                        jOTP.put("RUID", new String(NSecureRSA.encrypt(aPublicKey, sTmpRUID.getBytes())));
                    }

                    sub_op = "login_request";
                    break;
                case 3/* PROC_AUTHENTICATION */ :
                    jOTP.put("op", "Auth");
                    sub_op = "auth_request";
                    break;
                case 2/* PROC_FULL_SIGNATURE */ :
                    jOTP.put("op", "Full");
                    sub_op = "fullsig_request";
                    break;
            }

            // 최종적으로 결합하기..
            JSONObject jObject = new JSONObject();
            jObject.put("auth_api_version", "3.00");
            // Top-level op is "Auth" for all three flows; otp.op and sub_op tell them apart.
            jObject.put("op", "Auth");
            jObject.put("context", jContext);
            jObject.put("otp", jOTP.toString());
            jObject.put("sub_op", sub_op);

            res_json = jObject.toString();

        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jHeader exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_RESPONSE_DATA_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jHeader exception error..");
            return null;
        }

        // Authentication Result..
        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");

        return res_json;
    }

    /**
     * Convenience overload: the four optional fields arrive as empty strings, which the full
     * version skips because it only sends non-empty values.
     */
    public String procSessionResponse(String sServerResponse, boolean IS_CERTIFYING, byte[] transactionData, String sPinNo) {
        return procSessionResponse(sServerResponse, IS_CERTIFYING, transactionData, sPinNo, new String(""), new String(""), new String(""), new String(""));
    }

    /**
     * Answers the server's login challenge. It picks the PIN hash, checks header and policy,
     * decrypts the new SRand and stages it for procSessionResult, runs the ASM authenticate step
     * and returns login_response with the assertion and RSA-encrypted OTP fields.
     */
    public String procSessionResponse(String sServerResponse, boolean IS_CERTIFYING, byte[] transactionData, String sPinNo, String sUserDP, String sUserDOP, String sClientToken, String sUserPHN) {

        // PIN source: when certifying, a fresh PIN is required and hashed; when not, the hash
        // staged by responseSecretKey is reused; for fingerprint it ends as null either way.
        String sNewPinNo = sPinNo;

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);

        PublicKey aPublicKey = mNeoStore.getTmpRPublicKey();
        if (aPublicKey == null) {
            mErrorStatus.setError(mNeoStore.getErrorStatus());
            return null;
        }

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }

        if (sServerResponse == null || sServerResponse.trim().equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
            return null;
        }

        // get Unique number IS_CERTIFYING( Login or Certification )
        if (IS_CERTIFYING == true) {
            // - Certification in pin check
            if (mNeoStore.getDeviceIndex() == 2) { // [finger print] pin no.
                // check 안함.
            } else { // [pin no.] - pin no check
                if (sPinNo == null || sPinNo.equals("") || sPinNo.length() < 1) {
                    mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_PINNO_NULL);

                    return null;
                }

                sNewPinNo = SecureHASH.SHA256(sPinNo);
            }
        } else {
            // Log in in pin no in local save data
            sNewPinNo = mNeoStore.getTmpPinNo();
        }

        if (mNeoStore.getDeviceIndex() == 2) { // finger print
            sNewPinNo = null;
        }

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);
        // The certifying flag is recorded in the store before parsing, so it is set even when
        // parsing then fails.
        mNeoStore.setCertifying(IS_CERTIFYING);

        JSONObject jResults = null;
        JSONObject jOTP = null;
        try {
            // JSON Parsing 프로세스
            JSONObject jUafRes = new JSONObject(sServerResponse);

            // statusCode exist can't 'KEY'
            if (!jUafRes.has("statusCode")) {
                statusCode = 0;
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
                return null;
            } else {
                statusCode = jUafRes.getInt("statusCode");

                if (statusCode != 1200) {
                    Error errcd = Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
                    errcd.setValue(NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR);
                    errcd.addValue(statusCode);
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. [ statusCode = " + statusCode + "] [ error code = " + errcd + "]");
                    mErrorStatus.setError(errcd);

                    return null;
                }
            }
            JSONArray arUAFRequest = new JSONArray(jUafRes.getString("uafRequest"));
            jResults = arUAFRequest.getJSONObject(0);
            jOTP = new JSONObject(jUafRes.getString("otp"));
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response get failed..");
            return null;
        }

        // fetch Header Result is Success or Fail
        OptionHeader oHeader = new OptionHeader();
        // Header is Present?
        try {
            if (!jResults.has("header")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "header null...");
                return null;
            }

            JSONObject jHeader = jResults.getJSONObject("header");
            // A failed header check here keeps the error that headerOperationCheck recorded
            // instead of replacing it.
            if (!headerOperationCheck(jHeader, oHeader)) {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "check failed..");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Header get failed..");
            return null;
        }

        // fetch Policy Result is Success or Fail
        Policy oPolicy;
        int nIdx;
        try {
            // Parsing Policy
            JSONObject jPolicy = jResults.getJSONObject("policy");

            if (jPolicy == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Json get failed.. [Policy]");
                return null;
            }
            oPolicy = parsePolicy(jPolicy);
            if (oPolicy == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Parse failed.. [Policy]");
                return null;
            }
            // Here the policy lookup's result is the authenticator index passed to the ASM step.
            nIdx = mAsmAPI.getAuthenticateDeviceByPolicy(oPolicy);
            if (nIdx < 0) {
                mErrorStatus.setError(Error.NEO_CLIENT_POLICY_DEVICE_NONE);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Avaliable Device is none... [Policy]");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Header get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
            return null;
        }

        if (oPolicy.accepted == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_POLICY_NOT_AVAILABLE_DEVICE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "JSon 'Policy' not available DEVICE!");
            return null;
        }

        //--------서버 응답에 대한 FCParam 생성 시작
        // [1] FcParam JSON 생성
        String sFcParam = null;
        try {
            JSONObject jFcParam = new JSONObject();
            jFcParam.put("appID", getAppID());
            jFcParam.put("facetID", getFacetID(getAppID()));
            jFcParam.put("challenge", jResults.getString("challenge"));

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "fcParam = %s", jFcParam.toString());

            String sJson = jFcParam.toString();
            // FcParam null check
            if (sJson == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam is null..");
                return null;
            }

            sFcParam = Base64.encodeToString(sJson.getBytes(), Base64.DEFAULT);
            if (sFcParam == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_ENCODING_BASE64_FCPARAM_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam base64 failed..");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam exception error..");
            return null;
        }

        // [3] Generate INAuthenticate Object
        AuthenticateIn aauthin;
        String sSRand;

        try {
            aauthin = new AuthenticateIn();

            aauthin.appID = getAppID();
            aauthin.finalChallenge = sFcParam;
            // transactionData must be non-null even for login; contentType is set to TR_STRING.
            aauthin.transaction.contentData = transactionData;
            aauthin.transaction.contentType = AuthenticateIn.Transaction.CONTENT_TYPE.TR_STRING;

            if (!jOTP.has("SRand")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
                return null;
            }

            // SRand is RSA-decrypted with the client key pair and staged with setResSRand;
            // procSessionResult derives the new storage key from it.
            byte[] target01 = NSecureRSA.decrypt(mNeoStore.getCKeyPair(), jOTP.getString("SRand").getBytes());

            if (target01 == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
                return null;
            }

            sSRand = new String(target01);

            mNeoStore.setResSRand(sSRand);

            if (aauthin.appID == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_GET_APPID_NULL);
                return null;
            }
            if (aauthin.finalChallenge == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_GET_FINALCHALLENGE_NULL);
                return null;
            }

            if (aauthin.transaction.contentData == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_TRANDATA_NULL);
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Json get failed.. [INREGISTER]");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Json get failed.. [INREGISTER]");
            return null;
        }

        // [5] Generate AuthenticateIn Request
        ASMRequest araq = new ASMRequest();
        // asmType 3, the login type, with the server's version from the checked header.
        araq.asmType = 3;

        araq.asmVersion.major = oHeader.upv.major;
        araq.asmVersion.minor = oHeader.upv.minor;

        araq.authenticatorIndex = (short) nIdx;

        araq.args = aauthin;

        // [6] Submit Login_Request
        ASMResponse aroq = mAsmAPI.authenticateResponse(araq);
        // A null responseData is handled like a failed call, copying the ASM error.
        if (aroq == null || aroq.responseData == null) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.AuthenticateResponse failed.. [Errcd:%s]", mErrorStatus.getError().name());
            return null;
        }

        if (aroq.statusCode != 0) {
            // status code not ok
            mErrorStatus.setError(Error.NEO_CLIENT_ASM_STATUSCODE_ERROR);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.AuthenticateRequest  UAFStatusCode not OK..");
            return null;
        }

        AuthenticateOut out = (AuthenticateOut) aroq.responseData;

        // Server Reponse JSON Data Create begin..
        JSONObject jObject = new JSONObject(); // for return value
        JSONArray jUeb = new JSONArray();
        JSONObject jUeb_Contents = new JSONObject();

        try {
            jUeb_Contents.put("header", headerOperationMake(oHeader, "Auth"));
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jHeader exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_UNKNOWN, e);
            return null;
        }

        try {
            jUeb_Contents.put("fcParams", sFcParam);
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_UNKNOWN, e);
            return null;
        }

        try {
            JSONArray jAssertion = new JSONArray();
            JSONObject jAss_Contents = new JSONObject();
            jAss_Contents.put("assertion", out.assertion);
            jAss_Contents.put("assertionScheme", out.assertionScheme);

            jAssertion.put(jAss_Contents);

            jUeb_Contents.put("assertions", jAssertion);

            jUeb.put(jUeb_Contents);

            jObject.put("uafResponse", jUeb.toString());

            // The token number uses the new SRand and the chosen PIN hash with no keyid, unlike
            // registration.
            String sTokenNumber = mAsmAPI.getTokenNumber(sSRand, sNewPinNo, null);
            setTokenNumber(sTokenNumber);

            // make rest field( op, OTPN, OType )
            jOTP = new JSONObject();

            // otp.op is "Login" and OType the stored device index; the optional user fields follow
            // only when non-empty.
            jOTP.put("op", "Login");
            jOTP.put("MDID", getMDID());
            jOTP.put("CRand", new String(NSecureRSA.encrypt(aPublicKey, mNeoStore.GetCRand().getBytes())));
            jOTP.put("OTPN", new String(NSecureRSA.encrypt(aPublicKey, sTokenNumber.getBytes())));
            jOTP.put("OType", mNeoStore.getDeviceIndex());

            if (sUserDP != null && sUserDP.length() > 0) {
                jOTP.put("userDP", new String(NSecureRSA.encrypt(aPublicKey, sUserDP.getBytes())));

                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "userDP=" + sUserDP);
            }
            if (sUserDOP != null && sUserDOP.length() > 0) {
                jOTP.put("userDOP", new String(NSecureRSA.encrypt(aPublicKey, sUserDOP.getBytes())));

                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "userDOP=" + sUserDOP);
            }
            if (sClientToken != null && sClientToken.length() > 0)
                jOTP.put("clientToken", new String(NSecureRSA.encrypt(aPublicKey, sClientToken.getBytes())));

            if (sUserPHN != null && sUserPHN.length() > 0)
                jOTP.put("userPHN", new String(NSecureRSA.encrypt(aPublicKey, sUserPHN.getBytes())));

            // PIN No. or Fingerprint
            if (mNeoStore.getDeviceIndex() == 2) { // finger print ( PID )
                // FPIDX is added only on the fingerprint path with a non-empty unique ID; no PIN
                // hash is sent on login.
                String pid = mNeoStore.getFingerPrintUniqueID();

                if (pid != null && pid.length() > 0)
                    jOTP.put("FPIDX", new String(NSecureRSA.encrypt(aPublicKey, mNeoStore.getFingerPrintUniqueID().getBytes())));
            }

            jObject.put("auth_api_version", "3.00");
            jObject.put("otp", jOTP.toString());
            jObject.put("sub_op", "login_response");

        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_ASSERTION_ERROR, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_ASSERTION_ERROR, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response exception error..");
            return null;
        }

        String res_json = jObject.toString();

        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");

        return res_json;
    }

    /**
     * Index last written to the store through setDeviceIndex.
     */
    public int getDeviceIndex() {
        return mNeoStore.getDeviceIndex();
    }

    /**
     * Answers the server's authentication or full-signature challenge. It follows
     * procSessionResponse but always takes a fresh PIN for non-fingerprint devices, uses asmType
     * 2, adds the CCert for full signature and, after success, builds the CMS sign data. The auth
     * type is stored before any check.
     */
    public String procAuthResponse(int nProc, String sServerResponse, byte[] sTran, String sPinNo) {
        PublicKey aPublicKey = mNeoStore.getTmpRPublicKey();
        mNeoStore.setAuthType(nProc);
        if (aPublicKey == null) {
            mErrorStatus.setError(mNeoStore.getErrorStatus());
            return null;
        }

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }

        if (sServerResponse == null || sServerResponse.trim().equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
            return null;
        }

        // The PIN is supplied fresh and hashed here; the staged temporary PIN is not used.
        String sNewPinNo = null;
        if (mNeoStore.getDeviceIndex() != 2) { // [pin no.] - pin no check
            // pin No null check add
            if (sPinNo == null || sPinNo.equals("") || sPinNo.length() < 1) {
                mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_PINNO_NULL);

                return null;
            }

            sNewPinNo = SecureHASH.SHA256(sPinNo);
        }

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);

        JSONObject jResults = null;
        JSONObject jOTP = null;
        try {
            // JSON Parsing 프로세스
            JSONObject jUafRes = new JSONObject(sServerResponse);

            // statusCode exist can,t 'KEY'
            if (!jUafRes.has("statusCode")) {
                statusCode = 0;
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
                return null;
            } else {
                statusCode = jUafRes.getInt("statusCode");

                if (statusCode != 1200) {
                    Error errcd = Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
                    errcd.setValue(NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR);
                    errcd.addValue(statusCode);
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. [ statusCode = " + statusCode + "] [ error code = " + errcd + "]");
                    mErrorStatus.setError(errcd);

                    return null;
                }
            }

            // A missing uafRequest is reported with its own error code before the array is parsed.
            if (!jUafRes.has("uafRequest")) {
                // Json Parse uaf request null
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_UAF_REQUEST_NULL);

                return null;
            }
            JSONArray arUAFRequest = new JSONArray(jUafRes.getString("uafRequest"));
            jResults = arUAFRequest.getJSONObject(0);
            jOTP = new JSONObject(jUafRes.getString("otp"));
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response get failed..");
            return null;
        }

        // fetch Header Result is Success or Fail
        OptionHeader oHeader = new OptionHeader();
        // Header is Present?
        try {
            if (!jResults.has("header")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "header null...");
                return null;
            }

            JSONObject jHeader = jResults.getJSONObject("header");
            if (!headerOperationCheck(jHeader, oHeader)) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "check failed..");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Header get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Header get failed..");
            return null;
        }

        // fetch Policy Result is Success or Fail
        Policy oPolicy;
        int nIdx;
        try {
            // Parsing Policy
            JSONObject jPolicy = jResults.getJSONObject("policy");

            if (jPolicy == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Json get failed.. [Policy]");
                return null;
            }
            oPolicy = parsePolicy(jPolicy);
            if (oPolicy == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Parse failed.. [Policy]");
                return null;
            }
            nIdx = mAsmAPI.getAuthenticateDeviceByPolicy(oPolicy);
            if (nIdx < 0) {
                mErrorStatus.setError(Error.NEO_CLIENT_POLICY_DEVICE_NONE);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Avaliable Device is none... [Policy]");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "policy get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "policy get failed..");
            return null;
        }

        if (oPolicy.accepted == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_POLICY_NOT_AVAILABLE_DEVICE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "JSon 'Policy' not available DEVICE!");
            return null;
        }

        //--------서버 응답에 대한 FCParam 생성 시작
        // [1] FcParam JSON 생성
        String sFcParam = null;
        try {
            JSONObject jFcParam = new JSONObject();
            jFcParam.put("appID", getAppID());
            jFcParam.put("facetID", getFacetID(getAppID()));
            jFcParam.put("challenge", jResults.getString("challenge"));

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "fcParam = %s", jFcParam.toString());

            String sJson = jFcParam.toString();

            // FcParam null check
            if (sJson == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam is null..");
                return null;
            }

            sFcParam = Base64.encodeToString(sJson.getBytes(), Base64.DEFAULT);
            if (sFcParam == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_ENCODING_BASE64_FCPARAM_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam base64 failed..");
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam exception error..");
            return null;
        }
        // --------서버 응답에 대한 FCParam 생성 끝

        // [3] Generate INAuthenticate Object
        AuthenticateIn aauthin;
        String sSRand;

        try {
            aauthin = new AuthenticateIn();

            aauthin.appID = getAppID();
            aauthin.finalChallenge = sFcParam;
            // sTran becomes the transaction content and must be non-null.
            aauthin.transaction.contentData = sTran;
            aauthin.transaction.contentType = AuthenticateIn.Transaction.CONTENT_TYPE.TR_STRING;

            if (!jOTP.has("SRand")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
                return null;
            }

            // A decryption that yields null fails with the SRand error; the decrypted SRand is
            // staged for later use.
            byte[] target01 = NSecureRSA.decrypt(mNeoStore.getCKeyPair(), jOTP.getString("SRand").getBytes());
            if (target01 == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_SRAND_NULL);
                return null;
            }

            sSRand = new String(target01);

            mNeoStore.setResSRand(sSRand);

            if (aauthin.appID == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_GET_APPID_NULL);
                return null;
            }
            if (aauthin.finalChallenge == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_GET_FINALCHALLENGE_NULL);
                return null;
            }

            if (aauthin.transaction.contentData == null) {
                mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_TRANDATA_NULL);
                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_INREGISTER_DATA_ERROR, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Json get failed.. [INREGISTER]");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_EXCEPTION_UNKNOWN, e);
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "UNKNOWN ERROR");

            return null;
        }

        // [5] Generate AuthenticateIn Request
        ASMRequest araq = new ASMRequest();
        // asmType 2 matches the type procAuthRequest used for these two flows.
        araq.asmType = 2;

        araq.asmVersion.major = oHeader.upv.major;
        araq.asmVersion.minor = oHeader.upv.minor;

        araq.authenticatorIndex = (short) nIdx;

        araq.args = aauthin;

        // [6] Submit Auth_Request or FullSig_Request
        ASMResponse aroq = mAsmAPI.authenticateResponse(araq);
        if (aroq == null || aroq.responseData == null) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.AuthenticateRequest failed.. [Errcd:%s]", mErrorStatus.getError().name());
            return null;
        }

        if (aroq.statusCode != 0) {
            // status code not ok
            mErrorStatus.setError(Error.NEO_CLIENT_ASM_STATUSCODE_ERROR);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.AuthenticateRequest  UAFStatusCode not OK..");
            return null;
        }

        AuthenticateOut out = (AuthenticateOut) aroq.responseData;

        // Server Reponse JSON Data Create begin..
        JSONObject jObject = new JSONObject(); // for return value
        JSONArray jUeb = new JSONArray();
        JSONObject jUafRes = new JSONObject();
        JSONObject jUeb_Contents = new JSONObject();

        try {
            jUeb_Contents.put("header", headerOperationMake(oHeader, "Auth"));
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jHeader exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jHeader exception error..");
            return null;
        }

        try {
            jUeb_Contents.put("fcParams", sFcParam);
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_FCPARAM_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jFcParam exception error..");
            return null;
        }

        try {
            // sub_op stays "nono" and otp.op is absent when nProc is neither PROC_AUTHENTICATION
            // nor PROC_FULL_SIGNATURE.
            String sub_op = "nono";

            jOTP = new JSONObject();

            JSONArray jAssertion = new JSONArray();
            JSONObject jAss_Contents = new JSONObject();
            jAss_Contents.put("assertion", out.assertion);
            jAss_Contents.put("assertionScheme", out.assertionScheme);

            jAssertion.put(jAss_Contents);

            jUeb_Contents.put("assertions", jAssertion);

            jUeb.put(jUeb_Contents);

            jObject.put("uafResponse", jUeb.toString());

            if (nProc == PROC_AUTHENTICATION) { // 인증
                jOTP.put("op", "Auth");
                sub_op = "auth_response";
            } else if (nProc == PROC_FULL_SIGNATURE) { // 인증서 서명
                jOTP.put("op", "Full");
                sub_op = "fullsig_response";
            }

            if (nProc == PROC_FULL_SIGNATURE) {
                // Full signature needs a client certificate already saved by procSessionResult,
                // sent DEFAULT Base64 encoded.
                byte[] ccert = mNeoStore.getCCert();
                if (ccert == null) {
                    mErrorStatus.setError(Error.NEO_CLIENT_CCERT_NULL);
                    return null;
                }
                // Base64Encoding CCert
                jOTP.put("CCert", Base64.encodeToString(ccert, Base64.DEFAULT));
            }

            String sTokenNumber = mAsmAPI.getTokenNumber(sSRand, sNewPinNo, null);
            // A null token number copies the ASM error and fails.
            if (sTokenNumber == null) {
                mErrorStatus.setError(mAsmAPI.getErrorStatus());
                return null;
            }

            setTokenNumber(sTokenNumber);

            jOTP.put("CRand", new String(NSecureRSA.encrypt(aPublicKey, mNeoStore.GetCRand().getBytes())));
            jOTP.put("OTPN", new String(NSecureRSA.encrypt(aPublicKey, sTokenNumber.getBytes())));

            jOTP.put("OType", mNeoStore.getDeviceIndex());
            // On the fingerprint path the unique ID is RSA-encrypted and sent as FPIDX.
            if (mNeoStore.getDeviceIndex() == 2) { // finger print & fpidx
                jOTP.put("FPIDX", new String(NSecureRSA.encrypt(aPublicKey, mNeoStore.getFingerPrintUniqueID().getBytes())));
            }

            // Last operation for sending server
            jObject.put("auth_api_version", "3.00");
            jObject.put("otp", jOTP.toString());
            jObject.put("sub_op", sub_op);

        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_ASSERTION_ERROR, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_MAKE_ASSERTION_ERROR, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Response exception error..");
            return null;
        }

        String res_json = jObject.toString();

        // Success is recorded before the CMS data is built; a failure there only sets sCMSSignData
        // to null and the response is still returned.
        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Success!");

        // ---------------------
        // CMS 서명 데이터 생성
        // ---------------------
        DeviceBase[] aDevice = mAsmAPI.getDeviceList();
        // The AAID comes from the device at the store's current index, not from nIdx chosen by the
        // policy.
        DeviceBase dbDevice = aDevice[mNeoStore.getDeviceIndex()];

        try {
            JSONObject jUafReq = new JSONObject();

            // CMS bundle: "ar" is a JSON string that wraps the single uafResponse element, plus
            // aaid, the Base64 client public key and the Base64 client certificate.
            jUafRes.put("uafResponse", jUeb_Contents.toString());
            jUafReq.put("ar", jUafRes.toString());
            jUafReq.put("aaid", dbDevice.getAAID());
            jUafReq.put("pubkey", Base64.encodeToString(mNeoStore.getCPubKey(), Base64.DEFAULT));
            jUafReq.put("cert", Base64.encodeToString(mNeoStore.getCCert(), Base64.DEFAULT));

            sCMSSignData = jUafReq.toString();
        } catch (Exception e) {
            sCMSSignData = null;
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "CMS sign data make failed..");
        }

        return res_json;
    }

    /**
     * Completes login. It requires status 1200 and an otp with a non-empty CCert and a username,
     * saves the CCert, encrypts the temporary RUID under a key from the staged SRand and PIN hash
     * or fingerprint ID, stores it with the store's version, and returns the user and optional
     * session ID.
     */
    public ResultValues procSessionResult(int nProc, String sServerResponse) {
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);
        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }

        if (sServerResponse == null || sServerResponse.trim().equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "UserID is null...");
            return null;
        }

        // get request
        try {
            // JSON Parsing 프로세스
            JSONObject jResults = new JSONObject(sServerResponse);

            // statusCode exist can't 'KEY'
            if (!jResults.has("statusCode")) {
                statusCode = 0;
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
                return null;
            } else {

                statusCode = jResults.getInt("statusCode");

                if (statusCode != 1200) {
                    Error errcd = Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
                    errcd.setValue(NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR);
                    errcd.addValue(statusCode);
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. [ statusCode = " + statusCode + "] [ error code = " + errcd + "]");
                    mErrorStatus.setError(errcd);

                    return null;
                }
            }

            if (!jResults.has("otp")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_OTP_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. OTP is null");
                return null;
            }
            JSONObject jOTP = new JSONObject(jResults.getString("otp"));

            if (!jOTP.has("CCert")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_CCERT_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. CCert is null");
                return null;
            }

            String sCCert = jOTP.getString("CCert");
            if ((sCCert == null) || (sCCert.equals(""))) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_CCERT_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. CCert is null");
                return null;
            }

            if (!jOTP.has("username")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_USER_ID_NULL);

                return null;
            }
            // username is URL-safe Base64 encoded and is decoded with the default charset.
            String sUsername = new String(Base64.decode(jOTP.getString("username").getBytes(), Base64.URL_SAFE));

            // CCert Save
            if (!this.mNeoStore.putCCert(sCCert)) {
                mErrorStatus.setError(mNeoStore.getErrorStatus());

                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "CCert Save failed..");
                return null;
            }

            // [1] SRand Final Calc
            String sSRand = mNeoStore.getResSRand();
            String sPinNo = mNeoStore.getTmpPinNo();
            byte[] hashKey = null;

            // Same key derivation as procRegistResult but with the SRand from procSessionResponse,
            // so each login stores the RUID under a new key that responseSecretKey must find among
            // its five SRand candidates next time.
            if (mNeoStore.getDeviceIndex() == 2) { // finger print
                hashKey = SecureHASH.rawSHA256(mNeoStore.getFingerPrintUniqueID() + new String(sSRand));
            } else { // pin no.
                hashKey = SecureHASH.rawSHA256(sPinNo + new String(sSRand));
            }

            String hexHashKey = UtilHex.toHexString(hashKey);

            // [2] SecretKey Calc
            if (mNeoStore.getTmpRUID() != null) {
                // RUID Save
                String enc_ruid = mNeoStore.encryptAES256(hashKey, String.format("%s.%s.%s", hexHashKey, mNeoStore.getTmpRUID(), hexHashKey));
                // The version comes from the store rather than the fixed "3.00" written at
                // registration.
                String ver = mNeoStore.getVersion();

                if (!mNeoStore.putRUID(mNeoStore.getDeviceIndex(), enc_ruid, ver)) {
                    mErrorStatus.setError(mNeoStore.getErrorStatus());

                    return null;
                } else {

                    // pin Check value clear
                    mNeoStore.setTmpPinNo(null);
                    // After a login on index 10, the fingerprint key is refreshed when slot 2 is
                    // registered; its return value does not affect the result.
                    if (mNeoStore.getDeviceIndex() == 10) {
                        // Pin check user
                        if (isDeviceReg(2) == true) {
                            updateFPKey();
                        }
                    }

                    // result Set
                    ResultValues temp = new ResultValues();
                    temp.setUserID(sUsername);
                    NFLog.TraceStr(TAG, NFLog.LVL.DBG, "userName=" + sUsername);

                    // SessionID is optional and URL-safe Base64 decoded when present.
                    if (jOTP.has("SessionID")) {
                        temp.setSessionID(new String(Base64.decode(jOTP.getString("SessionID"), Base64.URL_SAFE)));
                    }

                    return temp;
                }
            } else {
                mErrorStatus.setError(Error.NEO_CLIENT_RUID_NULL);

                return null;
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result get failed..");
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result get failed..");
        }

        return null;
    }

    /**
     * Closes authentication or full signature: it only checks for status 1200 and an otp field,
     * then clears the staged PIN; nothing else is stored.
     */
    public boolean procAuthResult(int nProc, String sServerResponse) {

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Function Start [%s]", sServerResponse);

        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return false;
        }

        if (sServerResponse == null || sServerResponse.trim().equals("")) {
            mErrorStatus.setError(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "UserID is null...");
            return false;
        }

        // get request
        try {
            // JSON Parsing 프로세스
            JSONObject jResults = new JSONObject(sServerResponse);

            // statusCode exist can,t 'KEY'
            if (!jResults.has("statusCode")) {
                statusCode = 0;
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_NULL);
                return false;
            } else {
                statusCode = jResults.getInt("statusCode");

                if (statusCode != 1200) {
                    Error errcd = Error.NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR;
                    errcd.setValue(NEO_CLIENT_SERVER_RESPONSE_STATUS_CODE_ERROR);
                    errcd.addValue(statusCode);
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. [ statusCode = " + statusCode + "] [ error code = " + errcd + "]");
                    mErrorStatus.setError(errcd);

                    return false;
                }
            }

            if (!jResults.has("otp")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_OTP_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result failed.. OTP is null");
                return false;
            }

            // pin Check value clear
            mNeoStore.setTmpPinNo(null);
            return true;
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result get failed..");
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_PARSING_FAIL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Result get failed..");
        }

        return false;
    }


    /**
     * [내용설명]
     * <p>
     * [보안-기밀(Order processing for endUser)] 주문 생성 전송 데이터의 2차 암호화 처리
     *
     * @param nProc          처리 모드
     * @param sReductionData 전송 데이터
     * @return {byte[]}
     */
    public byte[] procReduction(int nProc, byte[] sReductionData) {
        // Runs one more ASM encryption pass over caller data: asmType 16 aimed at the OTP device
        // AsmAPI chooses, returning the assertion bytes. The server public key is fetched only as
        // a precondition and is not used in the request.
        if (mAsmAPI == null) {
            mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_API_NULL);
            return null;
        }

        PublicKey aPublicKey = mNeoStore.getTmpRPublicKey();
        if (aPublicKey == null) {
            mErrorStatus.setError(mNeoStore.getErrorStatus());
            return null;
        }

        ReductionIn reqin = new ReductionIn();

        // 전송 Data 준비
        reqin.orderData = sReductionData;

        // 전송 Data 에 대한 ASMRequest 데이터 만들기
        ASMRequest reqin2 = new ASMRequest();

        reqin2.asmType = 16;
        reqin2.asmStep = Step.Request;

        reqin2.asmVersion.major = version_major;
        reqin2.asmVersion.minor = version_minor;

        // The authenticator comes from getAuthenticateOTPDevice, not from the stored device index.
        reqin2.authenticatorIndex = mAsmAPI.getAuthenticateOTPDevice();

        reqin2.args = reqin;

        // ASM 순서 요청
        ASMResponse reqout2 = mAsmAPI.orderRequest(reqin2);

        if (reqout2 == null) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());

            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.Proc_OrderProcess failed.. [Errcd:%s]", mErrorStatus.getError().name());
            return null;
        }

        // A null payload is treated as failure and copies the ASM error.
        ReductionOut reqout3 = (ReductionOut) reqout2.responseData;

        if (reqout3 == null) {
            mErrorStatus.setError(mAsmAPI.getErrorStatus());

            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "AsmAPI.Proc_OrderProcess failed.. [Errcd:%s]", mErrorStatus.getError().name());
            return null;
        }

        // 2차 암호화가 된 데이터를 리턴
        return reqout3.assertion;
    }


    /**
     * [내용설명] 서비스 종료(Service finish for user application of self-servic system.)
     *
     * @return {boolean}
     */
    public boolean logout() {
        // Returns false before initialize; otherwise defers to the store's logout, which
        // deregDevice also calls.
        if (mNeoStore == null)
            return false;

        return mNeoStore.logout();
    }

    // ---------------------------------------------------------------------------------------------------------------------------
    // Define this Class function to private
    // ---------------------------------------------------------------------------------------------------------------------------

    /**
     * [내용설명] appid
     */
    private void setAppID(String sID) {
        appID = sID;
    }

    /**
     * [내용설명] Protocol UI, 헤더 체크 조작
     *
     * @param {JSONObject}
     *            jHeader Json Header Info
     * @return {boolean}
     * @summary Helper class
     * @example headerOperationCheck(jHeader, oHeader);
     */
    protected boolean headerOperationCheck(JSONObject jHeader, OptionHeader oHeader) {
        // Copies upv, op, appID and serverData from the header into oHeader; a missing key fails
        // with HEADER_CHECK_FAIL before any version check.
        try {
            JSONObject jUpv = jHeader.getJSONObject("upv");
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "OptionHeader " + jUpv.toString());
            oHeader.upv.major = jUpv.getInt("major");
            oHeader.upv.minor = jUpv.getInt("minor");
            oHeader.op = jHeader.getString("op");
            oHeader.appID = jHeader.getString("appID");
            oHeader.serverData = jHeader.getString("serverData");
            // appID is stored even if the version check below then fails.
            this.setAppID(oHeader.appID);
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "OptionHeader get failed...");
            return false;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "OptionHeader get failed...");
            return false;
        }

        // check major & minor
        if (version_major > oHeader.upv.major) {
            // Servers older than the client are rejected: with client 1.0, server 0.x fails here,
            // 1.0 passes, and any 2.x passes whatever its minor.
            mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MAJOR_VERSION_INVALID);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Major Verion is Invalid. [client:%d][server:%d]", version_major, oHeader.upv.major);
            return false;
        } else if (version_major == oHeader.upv.major) {
            if (version_minor > oHeader.upv.minor) {
                mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MINOR_VERSION_INVALID);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Minor Verion is Invalid. [client:%d][server:%d]", version_minor, oHeader.upv.minor);
                return false;
            }
        }

        // add log...
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Header.sOp        [%s]", oHeader.op);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Header.sServerData[%s]", oHeader.serverData);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Header.major      [%d.%d]", oHeader.upv.major, oHeader.upv.minor);

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Header SUCCESS!");
        return true;
    }

    /**
     * Builds the header sent back in uafResponse, echoing appID, serverData and upv from the
     * checked header with the caller's op ("Reg" or "Auth"). Returns null after recording
     * HEADER_MAKE_HEADER_FAIL if building fails.
     */
    protected JSONObject headerOperationMake(OptionHeader header, String op) {
        JSONObject jHeader = null;
        try {
            jHeader = new JSONObject();
            jHeader.put("appID", header.appID);

            JSONObject jUpv = new JSONObject();
            if (header != null) {
                jHeader.put("serverData", header.serverData);
                jUpv.put("major", header.upv.major);
                jUpv.put("minor", header.upv.minor);
            } else {
                jUpv.put("major", version_major);
                jUpv.put("minor", version_minor);
            }

            jHeader.put("upv", jUpv);
            jHeader.put("op", op);
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jHeader exception error..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_HEADER_MAKE_HEADER_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "jHeader exception error..");
            return null;
        }

        return jHeader;
    }

    /*
     * @note	- Execute policy paring routine according to Json object.
     * Log Status. Output log policy information
     * 	- 사용자 정책서. 구조체 데이터를 리턴
     * @param	JSONObject jPolicy
     *
     * @return	성공 Policy object,실패 null
     *
     */
    protected Policy parsePolicy(JSONObject jPolicy) {
        // Flattens the nested "accepted" array of arrays into one MatchCriteria array: a first
        // pass counts the items, a second fills them in order. Example: [[A,B],[C]] gives size 3
        // with n running 0, 1, 2. An empty inner array fails with ACCEPTED_NONE.
        Policy oPolicy = null;

        try {
            oPolicy = new Policy();

            JSONArray jAccepted = jPolicy.getJSONArray("accepted");
            int nAccCnt = 0;
            for (int i = 0; i < jAccepted.length(); i++) {
                nAccCnt += jAccepted.getJSONArray(i).length();
            }

            oPolicy.accepted = new Policy.MatchCriteria[nAccCnt];

            for (int i = 0, n = 0; i < jAccepted.length(); i++) {
                JSONArray jSubAccepted = jAccepted.getJSONArray(i);
                if (jSubAccepted == null) {
                    mErrorStatus.setError(Error.NEO_CLIENT_POLICY_ACCEPTED_NULL);

                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Json get failed.. [accepted]");
                    return null;
                }
                if (jSubAccepted.length() <= 0) {
                    mErrorStatus.setError(Error.NEO_CLIENT_POLICY_ACCEPTED_NONE);
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "accepted count is zero..");
                    return null;
                }

                for (int j = 0; j < jSubAccepted.length(); j++, n++) {

                    JSONObject jItem = (JSONObject) jSubAccepted.get(j);
                    // OR Relation
                    oPolicy.accepted[n] = new Policy.MatchCriteria();

                    // Only the first aaid of each item is read; getString throws if the aaid array
                    // is missing or empty, which fails the whole policy.
                    oPolicy.accepted[n].aaid = jItem.getJSONArray("aaid").getString(0);

                    NFLog.TraceStr(TAG, NFLog.LVL.DBG, "aaid = " + oPolicy.accepted[n].aaid);

                    if (oPolicy.accepted[n].aaid != null) {
                        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "aaid                [" + oPolicy.accepted[n].aaid + "]");
                        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "authenticatorVersion[" + oPolicy.accepted[n].authenticatorVersion + "]");
                        oPolicy.accepted[n].available = true;
                    } else {
                        // This branch reads userVerification, authenticatorVersion and
                        // authenticationAlgorithms as numeric strings cast to short. A missing
                        // field records an error, but the loop goes on with that item not marked
                        // available.
                        if (!jItem.has("userVerification")) {
                            mErrorStatus.setError(Error.NEO_CLIENT_POLICY_ACCEPTED_ITEM_USER_VERIFICATION_NULL);
                            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "accepted array item's userVerification is null..");
                        } else {
                            String um = jItem.getString("userVerification");
                            if (um == null) {
                                mErrorStatus.setError(Error.NEO_CLIENT_POLICY_ACCEPTED_ITEM_USER_VERIFICATION_NULL);
                                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "accepted array item's userVerification is null..");
                            } else {
                                oPolicy.accepted[n].userVerification = (short) Integer.parseInt(um);

                                if (!jItem.has("authenticatorVersion")) {
                                    mErrorStatus.setError(Error.NEO_CLIENT_POLICY_ACCEPTED_ITEM_AUTHENTICATOR_VERSION_NULL);
                                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "accepted array item's authenticatorVersion is null..");
                                } else {
                                    // The (String) casts throw ClassCastException when the JSON
                                    // value is a number, and the catch turns that into a policy
                                    // parsing failure.
                                    String av = (String) jItem.get("authenticatorVersion");
                                    if (av == null) {
                                        mErrorStatus.setError(Error.NEO_CLIENT_POLICY_ACCEPTED_ITEM_AUTHENTICATOR_VERSION_NULL);
                                        NFLog.TraceStr(TAG, NFLog.LVL.ERR, "accepted array item's authenticatorVersion is null..");
                                    } else {
                                        oPolicy.accepted[n].authenticatorVersion = (short) Integer.parseInt(av);
                                        if (!jItem.has("authenticationAlgorithms")) {
                                            mErrorStatus.setError(Error.NEO_CLIENT_POLICY_ACCEPTED_ITEM_AUTHENTICATOR_VERSION_NULL);
                                            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "accepted array item's authenticatorVersion is null..");
                                        } else {
                                            av = (String) jItem.get("authenticationAlgorithms");
                                            if (av == null) {
                                                mErrorStatus.setError(Error.NEO_CLIENT_POLICY_ACCEPTED_ITEM_AUTHENTICATOR_VERSION_NULL);
                                                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "accepted array item's authenticatorVersion is null..");
                                            } else {
                                                oPolicy.accepted[n].authenticationAlgorithms = (short) Integer.parseInt(av);

                                                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "userVerification        [" + oPolicy.accepted[n].userVerification + "]");
                                                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "authenticatorVersion    [" + oPolicy.accepted[n].authenticatorVersion + "]");
                                                NFLog.TraceStr(TAG, NFLog.LVL.DBG, "authenticationAlgorithms[" + oPolicy.accepted[n].authenticationAlgorithms + "]");
                                                oPolicy.accepted[n].available = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "JSon 'Policy' get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_RESPONSE_POLICY_PARSING_FAIL, e);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "JSon 'Policy' get failed..");
            return null;
        }

        return oPolicy;
    }


    /**
     * Gets the facet-id for the given uid.
     *
     * @param context application's context
     * @param uid     the application's uid
     * @return null if something went wrong, otherwise the facet-id for this application.
     */
    private String getFacetID(Context context, int uid) {
        // Builds an "android:apk-key-hash:" facet ID: SHA-1 of the first signing certificate of
        // the first package for the uid, Base64 without padding or line breaks. No package, or any
        // exception, returns null.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null) {
            return null;
        } else {
            String packageName = packages[0];
            try {
                PackageInfo appInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                byte[] t = appInfo.signatures[0].toByteArray();
                InputStream input = new ByteArrayInputStream(t);
                CertificateFactory factory = CertificateFactory.getInstance("X509");
                X509Certificate cert = (X509Certificate) factory.generateCertificate(input);
                MessageDigest digest = MessageDigest.getInstance("SHA1");
                byte[] publicKey = digest.digest(cert.getEncoded());
                String s = Base64.encodeToString(publicKey, Base64.DEFAULT | Base64.NO_PADDING | Base64.NO_WRAP);

                return "android:apk-key-hash:" + s;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns a single space, not null, before any header has been checked.
     */
    public String getAppID() {
        if (appID != null)
            return appID;

        return " ";
    }

    /**
     * Returns the app's versionName, or the empty string if the lookup throws, including before
     * initialize has set context.
     */
    public String getSoftwareVersion() {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (Exception e) {
        }

        return version;
    }

    /**
     * Wraps the error's string form as {"error": ...}; on failure returns the empty string from
     * defaultErrorResponse.
     */
    private String makeErrorResponse(Error errcd) {
        JSONObject jResponse = new JSONObject();
        try {
            jResponse.put("error", errcd.toString());

            return jResponse.toString();
        } catch (Exception e) {
            return defaultErrorResponse();
        }
    }

    private String defaultErrorResponse() {
        return "";
    }

    /**
     * On API 28 (P) and below asks TelephonyManager for the device ID; on newer releases returns
     * the fixed default.
     */
    public String getDeviceID() {
        String deviceId = "12435678";

        // get deviceid
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            deviceId = telephonyManager.getDeviceId();
        }

        return deviceId;
    }

    /**
     * [내용설명] 디바이스 삭제
     *
     * @return {boolean}
     */
    public boolean deregDevice() {
        // Removes local registration data for the store's current device index: pin-check data
        // when the index is 10, then RCert, then RUID, stopping at the first failure, and finally
        // logs out of the store.
        try {
            // pin no check logic del.
            if (mNeoStore.getDeviceIndex() == 10) {
                mNeoStore.deletePinCheck();
            }
            if (!mNeoStore.deleteRCert(mNeoStore.getDeviceIndex())) {
                mErrorStatus.setError(Error.CRYPTO_DELETE_RCERT_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "delete RCert fail...");

                return false;
            }
            if (!mNeoStore.deleteRUID(mNeoStore.getDeviceIndex())) {
                mErrorStatus.setError(Error.CRYPTO_DELETE_RUID_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "delete RUID fail...");

                return false;
            }

            mNeoStore.logout();

            mErrorStatus.setError(Error.NO_ERROR);

            return true;
        } catch (Exception ex) {
            mErrorStatus.setError(Error.EXCEPTION_UNKNOWN, ex);
            return false;
        }
    }

    /**
     * Same as deregDevice but deletes RCert and RUID for nIdx; pin-check removal still follows the
     * store's current index, not nIdx.
     */
    public boolean deregDeviceWithDeviceIndex(int nIdx) {
        try {
            if (mNeoStore.getDeviceIndex() == 10) {
                mNeoStore.deletePinCheck();
            }
            if (!mNeoStore.deleteRCert(nIdx)) {
                mErrorStatus.setError(Error.CRYPTO_DELETE_RCERT_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "delete RCert fail...");

                return false;
            }
            if (!mNeoStore.deleteRUID(nIdx)) {
                mErrorStatus.setError(Error.CRYPTO_DELETE_RUID_FAIL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "delete RUID fail...");

                return false;
            }

            mNeoStore.logout();

            mErrorStatus.setError(Error.NO_ERROR);

            return true;
        } catch (Exception ex) {
            mErrorStatus.setError(Error.EXCEPTION_UNKNOWN, ex);
            return false;
        }
    }


    /**
     * Reads the "callerId" extra from the launching intent; context must be an Activity or the
     * cast throws.
     */
    public String getCallerID() {
        Intent intent = ((Activity) context).getIntent();
        return intent.getStringExtra("callerId");
    }

    /**
     * AUID as saved in the store, for example the one set from UKEY during registration.
     */
    public String getAUID() {
        return mNeoStore.getAUID();
    }

    public String getMDID() {
        return mNeoStore.getMDID();
    }

    /**
     * [내용설명] 인증서 등록일
     */
    public String getRCertRegDate() {
        return sRCertRegDate;
    }


    /**
     * [내용설명] 인증서 만료일
     */
    public String getRCertExpDate() {
        return sRCertExpDate;
    }


    /**
     * [내용설명] Client 공개키
     *
     * @return
     */
    public byte[] getCPubkey() {
        return mNeoStore.getCPubKey();
    }


    /**
     * [내용설명] 서버 응답 status code 값
     */
    public int getStatusCode() {
        // Reflects the last handler that read statusCode, and 0 after a reply missing it.
        return statusCode;
    }


    /**
     * [내용설명] UAF 인증 결과 전자서명(CMS) 데이터
     */
    public String getCMSSignData() {
        // Null until procAuthResponse succeeds, and null again when building the bundle failed.
        return sCMSSignData;
    }


    //--------------------------------------------------------------------------------------------
    // Pin check operation function
    //--------------------------------------------------------------------------------------------

    public boolean putPinCheck(String sPin, boolean isAuth) {
        // The pin-check methods here delegate to the store with no guard, so they need initialize
        // first.
        return mNeoStore.putPinCheck(sPin, isAuth);
    }

    public boolean deletePinCheck() {
        return mNeoStore.deletePinCheck();
    }

    public boolean isExistPinCheck() {
        return mNeoStore.isExistPinCheck();
    }

    public boolean checkPinCheck(String sPin) {
        return mNeoStore.checkPinCheck(sPin);
    }


    //--------------------------------------------------------------------------------------------
    // FingerPrint Cipher operation function.
    //--------------------------------------------------------------------------------------------

    /*
     * @note	- FingerPrint Key create function
     *
     * @return	True, False
     *
     */
    public boolean updateFPKey() {
        // Casts device slot 2 to DeviceFingerPrint and calls cipherInit(true); procSessionResult
        // calls this after a login on index 10. Any exception is logged and yields false.
        if (isDeviceAvailable(2)) {
            try {
                return ((DeviceFingerPrint) mAsmAPI.getDeviceList()[2]).cipherInit(true);
            } catch (Exception ex) {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "FingerPrint Key update error");
            }
        } else {
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "isDeviceAvalible[FP] is fail");
        }

        return false;
    }

    /**
     * Same as updateFPKey but passes false to cipherInit and logs nothing when the device is
     * unavailable.
     */
    public boolean checkFPKey() {
        if (isDeviceAvailable(2)) {
            try {
                return ((DeviceFingerPrint) mAsmAPI.getDeviceList()[2]).cipherInit(false);
            } catch (Exception ex) {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "FingerPrint Key update error");
            }
        }

        return false;
    }


    //--------------------------------------------------------------------------------------------
    // FingerPrint Cipher operation function.  finish
    //--------------------------------------------------------------------------------------------

    public boolean getHasESPermission() {
        return mNeoStore.getHasESPermission();
    }

    /**
     * Returns its argument unchanged, so callers that pass getAppID() put the appID in the facetID
     * field.
     */
    public String getFacetID(String sFacetID) {
        return sFacetID;
    }

}
