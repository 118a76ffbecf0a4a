/*
 * Turns TLV-encoded command bytes into TLV response bytes for registration, authentication,
 * deregistration and reduction requests. It relies on a NeoStore for key pairs, certificates,
 * client randoms, signing and the selected device index, and on device objects kept in a fixed
 * slot array. initialize must succeed before any command can find a device. Registration and
 * authentication each run in two steps: the request method saves the input's device index in the
 * store, and the matching response method reads that index back instead of using the one in its
 * own input. Each command writes its outcome into one shared ErrorStatus and returns null on any
 * failure.
 */
package com.zalravia.auth.authenticator;

import android.content.Context;

import com.zalravia.auth.Error;
import com.zalravia.auth.ErrorStatus;
import com.zalravia.auth.NeoClient;
import com.zalravia.auth.NeoStore;
import com.zalravia.auth.crypto.SecureHASH;
import com.zalravia.auth.uaf.tlv.TLV_CMD_AUTHENTICATE_REQUEST_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_AUTHENTICATE_REQUEST_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_AUTHENTICATE_RESPONSE_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_AUTHENTICATE_RESPONSE_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_DEREGIST_REQUEST_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_DEREGIST_REQUEST_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REDUCTION_REQUEST_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REDUCTION_REQUEST_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REGIST_REQUEST_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REGIST_REQUEST_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REGIST_RESPONSE_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REGIST_RESPONSE_OUT;
import com.zalravia.auth.uaf.tlv.extension.TLV_UAFV1_ASSERTION_AUTH;
import com.zalravia.auth.uaf.tlv.extension.TLV_UAFV1_ASSERTION_OPEN;
import com.zalravia.auth.uaf.tlv.extension.TLV_UAFV1_ASSERTION_RDCT;
import com.zalravia.auth.uaf.tlv.extension.TLV_UAFV1_ASSERTION_REG;
import com.zalravia.auth.util.NFLog;
import com.zalravia.auth.util.UtilHex;

import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance owns the device slots and a reference to the store, so commands on the same
 * instance see each other's store changes, such as the device index, key pair and certifying flag.
 */
public class Authenticator {
    private static final boolean DEBUG = true;
    private final static String TAG = "Authenticator";

    /**
     * Eleven slots addressed by authenticator index. initialize fills only slot 2 (fingerprint)
     * and slot 10 (OTP). Every other index stays null, so a command that names it fails in
     * getDevice.
     */
    private DeviceBase[] mDeviceList = new DeviceBase[11];
    private Context mContext = null;
    private NeoStore mNeoStore = null;
    /**
     * Holds the result of the most recent call only. Every command sets it on each exit path, so
     * callers must read it right after a null return, before issuing another command.
     */
    private ErrorStatus mErrorStatus = null;


    /**
     * Only obtains the store and keeps the context. No device is created here, so every slot is
     * null until initialize runs.
     */
    public Authenticator(Context context, String storePath) {
        mErrorStatus = new ErrorStatus(Error.NO_ERROR);
        mNeoStore = NeoStore.getInstance(context, storePath);

        mContext = context;
    }
    /**
     * Returns the live status object, so later commands change what the caller holds.
     */
    public ErrorStatus getErrorStatus() {
        return mErrorStatus;
    }

    /**
     * Returns the internal array itself, so writes by the caller change the slots that the
     * commands use.
     */
    public DeviceBase[] getDeviceList() {
        return mDeviceList;
    }

    /**
     * Rejects indexes outside 0..10 instead of throwing. For example, idx 11 or -1 gives null, and
     * idx 3 is in range but still gives null because initialize never fills that slot.
     */
    private DeviceBase getDevice(int idx) {
        if (mDeviceList == null || idx < 0 || idx >= mDeviceList.length) {
            return null;
        }
        return mDeviceList[idx];
    }
    /**
     * Resets both levels of status: the authenticator's own and that of each device present. Null
     * slots are skipped.
     */
    public void clearError() {
        mErrorStatus.setError(Error.NO_ERROR);

        for(int i = 0; i < mDeviceList.length; i++) {
            DeviceBase device = mDeviceList[i];
            if (device != null) {
                device.clearError();
            }
        }
    }

    /**
     * Map keys are slot indexes, so with both devices initialized and available the result holds
     * keys 2 and 10. If an exception occurs mid-loop, the entries gathered so far are returned.
     */
    public Map<Integer, String> discover(){
        Map<Integer, String> listDevice = new HashMap<Integer, String>();

        if (mDeviceList == null) {
            return listDevice;
        }

        try {
            for (int i = 0; i < mDeviceList.length; i++) {
                if (mDeviceList[i] != null && mDeviceList[i].isAvailable()) {
                    listDevice.put(i, mDeviceList[i].getDeviceName());
                }
            }
        } catch(Exception ex) {
        }

        return listDevice;
    }

    //idx : DeviceIndex
    public boolean isDeviceAvailable(int idx) {
        // An index outside the array throws ArrayIndexOutOfBoundsException, which the catch below
        // absorbs, so the method answers false rather than failing.
        boolean isAvailable = false;

        try {
            DeviceBase device = mDeviceList[idx];
            if (device == null) {
                return isAvailable;
            }

            isAvailable = device.isAvailable();
        } catch (Exception ex) {

        }

        return isAvailable;
    }

    /**
     * Reads slot 2, where initialize places the fingerprint device.
     */
    public boolean isRegFBbyPhone() {
        boolean isRegFBbyPhone = false;

        try {
            // The cast assumes slot 2 holds a DeviceFingerPrint. Any ClassCastException, or an
            // exception from the device call, is absorbed and the method answers false.
            DeviceFingerPrint device = (DeviceFingerPrint)mDeviceList[2];
            if (device == null) {
                return isRegFBbyPhone;
            }

            return device.isRegFBbyPhone();
        } catch(Exception ex) {

        }

        return isRegFBbyPhone;
    }

    /**
     * The order matters: the store must initialize and then initSupport before devices are
     * created, because each device's initialize is given the store. A store failure copies the
     * store's status and stops before any device is touched.
     */
    public boolean initialize() {
        if (mNeoStore.initialize() != true) {
            mErrorStatus.setError(mNeoStore.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "NStore Initialize failed... [errcd:%s]", mErrorStatus.getError().name());
            return false;
        }

        if (mNeoStore.initSupport() != true) {
            mErrorStatus.setError(mNeoStore.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "NStore Support failed... [errcd:%s]", mErrorStatus.getError().name());
            return false;
        }

        DeviceBase NeoOTP = new DeviceNEOOTP();
        DeviceBase FingerPrint = new DeviceFingerPrint();

        // Both devices are initialized even if the first fails, so either one can be the only
        // available device.
        boolean isOTP = NeoOTP.initialize(mContext, mNeoStore);
        boolean isFP = FingerPrint.initialize(mContext, mNeoStore);

        // Slots are only set, never cleared, so calling initialize again keeps any device stored
        // by an earlier successful call.
        if (isOTP == true) {
            mDeviceList[10] = NeoOTP;
        }
        if (isFP == true) {
            mDeviceList[2] = FingerPrint;
        }

        // Initialization fails only when neither device comes up. One working device is enough to
        // return true.
        if (isOTP != true && isFP != true){
            mErrorStatus.setError(Error.AUTHENTICATOR_NO_AVAIALABLE_DEVICE);
            return false;
        }
        // Resets the status here because the store calls above may have succeeded after an earlier
        // failure had left an error behind.
        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Initialize OK!");
        return true;
    }

    /**
     * Builds two key strings that differ only in the boolean passed to getDeviceInfo. Each is
     * passed through getNeoOTP on a fresh DeviceNEOOTP, not the one in slot 10, and the two
     * outputs are joined as strings. With a null salt, each key is deviceInfo + client random +
     * server_auth_info. With salt "s", it becomes deviceInfo + "s" + client random +
     * server_auth_info.
     */
    String getTokenNumber(String server_auth_info, String salt, String accType) {
        if ( mNeoStore == null ) {
            mErrorStatus.setError(Error.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }

        DeviceNEOOTP device = new DeviceNEOOTP();

        String otpKey, fixedKey;
        if (salt != null)
        {
            // The salt goes between the device info and the client random. The client random comes
            // from GetCRand, so whatever random the store currently holds affects the token.
            otpKey = mNeoStore.getDeviceInfo(server_auth_info, accType, false) + salt + mNeoStore.GetCRand() + server_auth_info;
            fixedKey = mNeoStore.getDeviceInfo(server_auth_info, accType, true) + salt + mNeoStore.GetCRand() + server_auth_info;
        }
        else
        {
            otpKey = mNeoStore.getDeviceInfo(server_auth_info, accType, false) + mNeoStore.GetCRand() + server_auth_info;
            fixedKey = mNeoStore.getDeviceInfo(server_auth_info, accType, true) + mNeoStore.GetCRand() + server_auth_info;
        }

        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "OTPKey generated");
        // getBytes() and the new String calls below use the platform default charset, so both
        // sides of the exchange must agree on it for the token to match.
        byte[] realA = device.getNeoOTP(otpKey.getBytes());
        byte[] realB = device.getNeoOTP(fixedKey.getBytes());

        String OTP = new String(realA);
        String fixed = new String(realB);

        // The result is the OTP output of the varying key followed directly by that of the fixed
        // key, with no separator.
        return OTP.concat(fixed);
    }

    /**
     * First registration step: parses the request, checks that the named device exists and has an
     * AAID, generates a new client key pair, and returns an open assertion carrying the new public
     * key signed by that key pair.
     */
    public byte[] cmdRegistRequest(byte[] cmd_data) {

        if (mNeoStore == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }

        if (cmd_data == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_INPUT_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input NULL...");
            return null;
        }

        // Parsing SPAC 명령 데이터 파싱
        TLV_CMD_REGIST_REQUEST_IN input = new TLV_CMD_REGIST_REQUEST_IN();
        if (input.read(cmd_data) < 0) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_INPUT_READ);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input Read failed...");
            return null;
        }

        // 1. DEVICE Check
        // 2. CPKI Make
        // 3. Response generate
        int iDeviceIdx = input.AUTHENTICATOR_INDEX.AuthenticatorIndex;

        // The index is stored before the device lookup, so even a request that fails below leaves
        // this index in the store for the following cmdRegistResponse.
        mNeoStore.setDeviceIndex(iDeviceIdx);
        NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Device Index = " + iDeviceIdx);

        DeviceBase device = getDevice(iDeviceIdx);

        if (device == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_UNKOWN_AUTHIDX);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Device not support... DeviceIndex = " + iDeviceIdx);
            return null;
        }
        String AAID = device.getAAID();
        if (AAID == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_DEVAAID_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "DEVICE AAID is NULL... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        String UserName = null;
        try {
            // A missing Username makes new String throw NullPointerException, which is reported as
            // the user name error.
            UserName = new String(input.USERNAME.Username);
        } catch (Exception ex) {
            // UserName Exception
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_USER_NAME_EXCEPTION, ex);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "UserName Exception... ");
            return null;
        }

        // A new client key pair is created for every registration request. Everything signed later
        // with getCKeyPair, including in cmdRegistResponse, uses this pair.
        if (!mNeoStore.generateCPKI()) {
            // KeyPair 생성 실패
            mErrorStatus.setError(mNeoStore.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "GenerateKey failed... ");
            return null;
        }

        TLV_UAFV1_ASSERTION_OPEN Assertion = new TLV_UAFV1_ASSERTION_OPEN();
        Assertion.USER_ID.Username = UserName.getBytes();
        Assertion.ATTESTATION_TYPE.AttestationType = input.ATTESTATION_TYPE.AttestationType;
        // Fixed values in the open assertion: version 0 and authentication mode 1.
        Assertion.ASSERTION_INFO.AuthenticatorVersion = 0x0000;
        Assertion.ASSERTION_INFO.AuthenticationMode = 1;
        Assertion.ASSERTION_INFO.SignatureAlgAndEncoding = mNeoStore.getSignatureType();
        Assertion.ASSERTION_INFO.PublicKeyAlgAndEncoding = mNeoStore.getPublicKeyType();
        Assertion.CLIENT_INFO.ClientInfo = mNeoStore.getDeviceInfo().getBytes();
        Assertion.CLIENT_PUBKEY.PublicKey = mNeoStore.getCPubKey();
        // generateCRand produces a new client random, which is what a later GetCRand in
        // getTokenNumber would see.
        Assertion.CLIENT_RAND.Extension = mNeoStore.generateCRand().getBytes();
        Assertion.DEVICE_CERT.Certificate = mNeoStore.getDCert();
        // The signature covers only the public key bytes and is made with the key pair that owns
        // them.
        Assertion.CLIENT_SIGN.Signature = mNeoStore.sign(mNeoStore.getCKeyPair(), Assertion.CLIENT_PUBKEY.PublicKey);

        TLV_CMD_REGIST_REQUEST_OUT OutResponse = new TLV_CMD_REGIST_REQUEST_OUT();
        OutResponse.STATUS_CODE.Value = 0;
        // write() serializes the TLV and returns its length, and getBytes takes that many encoded
        // bytes. The inner assertion is encoded first and then embedded as one field of the outer
        // response.
        OutResponse.AUTHENTICATOR_ASSERTION.Assertion = Assertion.getBytes(Assertion.write());

        byte[] cmd = OutResponse.getBytes(OutResponse.write());
        if (cmd == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_RESPONSE_WRITE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ResponseCmd write failed... ");
            return null;
        }

        // 정상 루프 들렀을 경우
        mErrorStatus.setError(Error.NO_ERROR);

        return cmd;
    }


    /**
     * Second registration step. The device comes from the index saved by cmdRegistRequest. The
     * index in this input is only checked for sign and appears in log lines. After device
     * verification, the server certificate from the input is stored and a signed registration
     * assertion is built.
     */
    byte[] cmdRegistResponse(byte[] cmd_data){
        if (mNeoStore == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }

        if (cmd_data == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_INPUT_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input NULL...");
            return null;
        }

        TLV_CMD_REGIST_RESPONSE_IN input = new TLV_CMD_REGIST_RESPONSE_IN();
        if (input.read(cmd_data) < 0) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_INPUT_READ);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input Read failed...");
            return null;
        }
        // A negative index fails here even though the lookup below ignores this value.
        if(input.AUTHENTICATOR_INDEX.AuthenticatorIndex < 0) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_UNKOWN_AUTHIDX);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Device not exist...");
            return null;
        }

        int iDeviceIdx = mNeoStore.getDeviceIndex();
        DeviceBase device = getDevice(iDeviceIdx);
        if (device == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_NOT_SUPPORT);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Device not support...");
            return null;
        }
        String AAID = device.getAAID();
        if (AAID == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_DEVAAID_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "DEVICE AAID is NULL... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        // Device verification runs with a null argument here, unlike deregistration and
        // authentication, which pass the certificate digest. If the device reports a specific
        // error, that error is kept; otherwise a generic authentication failure is recorded.
        if ( !device.processCertify(null)) {
            if(device.getErrorStatus().getError() != Error.NO_ERROR){
                mErrorStatus.setError(device.getErrorStatus());
            }else {
                mErrorStatus.setError(Error.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            }
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "DEVICE Certify failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }
        String rCert = null;
        try{
            // The catch can never run in practice, because every Java platform must support UTF-8.
            rCert = new String(input.R_CERT.Certificate, "UTF-8");
        } catch (UnsupportedEncodingException e) {}

        // The certificate is saved as a temporary server certificate; a failure copies the store's
        // own status.
        if(!mNeoStore.setTmpRCert(rCert)) {
            mErrorStatus.setError(mNeoStore.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ServerCert save is failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }
        NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ServerCert save %s", rCert);

        // The KeyID is the SHA-256 of the certificate text, turned from SecureHASH's hex string
        // into bytes. cmdAuthenticateResponse derives its KeyID the same way from getRCert.
        byte[] bCertDgst = UtilHex.toHexBytes(SecureHASH.SHA256(rCert));

        TLV_UAFV1_ASSERTION_REG innerAssert = new TLV_UAFV1_ASSERTION_REG();
        innerAssert.KRD.AAID.AAID = AAID.getBytes();
        innerAssert.KRD.ASSERTION_INFO.AuthenticatorVersion = device.getAuthVers();
        innerAssert.KRD.ASSERTION_INFO.AuthenticationMode = 1;
        innerAssert.KRD.ASSERTION_INFO.SignatureAlgAndEncoding = mNeoStore.getSignatureType();
        innerAssert.KRD.ASSERTION_INFO.PublicKeyAlgAndEncoding = mNeoStore.getPublicKeyType();
        // The final challenge is not placed raw. It is hashed and converted the same way as the
        // certificate.
        innerAssert.KRD.FINAL_CHALLENGE.FinalChallenge = UtilHex.toHexBytes(SecureHASH.SHA256(input.FINAL_CHALLENGE.FinalChallenge));
        innerAssert.KRD.KEYID.KeyID = bCertDgst;
        // Both counters are fixed at 1 for every registration.
        innerAssert.KRD.COUNTERS.SignCounter = 1;
        innerAssert.KRD.COUNTERS.RegCounter = 1;
        innerAssert.KRD.PUB_KEY.PublicKey = mNeoStore.getCPubKey();

        try {
            // KRD is serialized on its own because those exact bytes are what gets signed. Any
            // field change after this line would not be covered by the signature.
            byte[] btDigest = innerAssert.KRD.getBytes(innerAssert.KRD.write());

            if (btDigest == null) {
                mErrorStatus.setError(Error.AUTHENTICATOR_CREG_DIGEST_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Digest null... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            }
            // Signs with the key pair generated by cmdRegistRequest, so this step depends on that
            // request having succeeded first on the same store.
            byte[] btSignature = mNeoStore.sign(mNeoStore.getCKeyPair(), btDigest);

            KeyPair kp = mNeoStore.getCKeyPair();
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "public key = %s, btDigest = %s, btSignature = %s",
                    kp.getPublic().toString(),
                    btDigest, btSignature);

            if(btSignature == null){
                mErrorStatus.setError(Error.AUTHENTICATOR_CREG_SIGNATURE);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Signature null... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            }

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "DIGEST    [AIDX:0x%x][%s]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex, UtilHex.toHexString(btDigest));
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "SIGNATURE [AIDX:0x%x][%s]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex, UtilHex.toHexString(btSignature));
            innerAssert.SIGNATURE.Signature = btSignature;
        } catch (Exception ex) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_SIGEXCEPTION, ex);
            return null;
        }

        // The attestation certificate comes from the device, not from the store's device
        // certificate used in the open assertions.
        innerAssert.ATTESTATION_CERT.Certificate = device.getCert();

        TLV_CMD_REGIST_RESPONSE_OUT OutResponse = new TLV_CMD_REGIST_RESPONSE_OUT();
        // The status code is the device's current error value, narrowed to short.
        OutResponse.STATUS_CODE.Value = (short)device.getErrorStatus().getError().getValue();
        OutResponse.AUTHENTICATOR_ASSERTION.Assertion = innerAssert.getBytes(innerAssert.write());
        // No key handle is sent.
        OutResponse.KEYHANDLE.KeyHandle = null;

        // This method checks the written length, whereas the other commands check the returned
        // bytes for null.
        int response_len = OutResponse.write();
        if (response_len <= 0) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_RESPONSE_WRITE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ResponseCmd write failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        // 정상 루프 들렀을 경우
        mErrorStatus.setError(Error.NO_ERROR);

        return OutResponse.getBytes(response_len);
    }

    /**
     * Produces the same open-assertion response as cmdRegistRequest, but first verifies the device
     * against the stored server certificate. It does not generate a key pair, so the existing
     * client key is reported and signed.
     */
    public byte[] cmdDeregistRequest(byte[] cmd_data) {

        if (mNeoStore == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }

        if (cmd_data == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_INPUT_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input NULL...");
            return null;
        }

        // Parsing SPAC 명령 데이터 파싱
        TLV_CMD_DEREGIST_REQUEST_IN input = new TLV_CMD_DEREGIST_REQUEST_IN();
        if (input.read(cmd_data) < 0) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_INPUT_READ);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input Read failed...");
            return null;
        }

        int iDeviceIdx = input.AUTHENTICATOR_INDEX.AuthenticatorIndex;

        // As in registration, the index is stored before the device lookup, so a failed lookup
        // still changes the store's index.
        mNeoStore.setDeviceIndex(iDeviceIdx);
        DeviceBase device = getDevice(iDeviceIdx);
        if (device == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_UNKOWN_AUTHIDX);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Device not support...");
            return null;
        }

        // The digest of the stored server certificate is what the device is asked to verify.
        byte[] strRCert = mNeoStore.getRCert();
        String bRCertDgst = SecureHASH.SHA256(strRCert);
        UtilHex.toHexBytes(bRCertDgst);

        // Verification runs only while the store's certifying flag is true. When the flag is false
        // the check is skipped, and the line below then sets it true, so the next deregistration
        // or authentication performs it.
        if ( mNeoStore.getCertifying() && !device.processCertify(bRCertDgst)) {
            if(device.getErrorStatus().getError() != Error.NO_ERROR){
                mErrorStatus.setError(device.getErrorStatus());
            }else {
                mErrorStatus.setError(Error.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            }
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "DEVICE Certify failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        mNeoStore.setCertifying(true);

        // Even when verification was skipped or passed, a device still reporting an error stops
        // the command.
        if(device.getErrorStatus().getError() != Error.NO_ERROR) {
            mErrorStatus.setError(Error.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Authenticator AUTH failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        String AAID = device.getAAID();
        if (AAID == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_DEVAAID_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "DEVICE AAID is NULL... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        if(device.getErrorStatus().getError() != Error.NO_ERROR) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_AUTHPROC_FAIL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Authenticator AUTH failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        String UserName = null;
        try {
            UserName = new String(input.USERNAME.Username);
        } catch (Exception ex) {
            // UserName Exception
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_USER_NAME_EXCEPTION, ex);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "UserName Exception... ");
            return null;
        }

        // The assertion is built field for field as in cmdRegistRequest, except that the public
        // key, random and signature come from the key pair already in the store.
        TLV_UAFV1_ASSERTION_OPEN Assertion = new TLV_UAFV1_ASSERTION_OPEN();
        Assertion.USER_ID.Username = UserName.getBytes();
        Assertion.ATTESTATION_TYPE.AttestationType = input.ATTESTATION_TYPE.AttestationType;
        Assertion.ASSERTION_INFO.AuthenticatorVersion = 0x0000;
        Assertion.ASSERTION_INFO.AuthenticationMode = 1;
        Assertion.ASSERTION_INFO.SignatureAlgAndEncoding = mNeoStore.getSignatureType();
        Assertion.ASSERTION_INFO.PublicKeyAlgAndEncoding = mNeoStore.getPublicKeyType();
        Assertion.CLIENT_INFO.ClientInfo = mNeoStore.getDeviceInfo().getBytes();
        Assertion.CLIENT_PUBKEY.PublicKey = mNeoStore.getCPubKey();
        Assertion.CLIENT_RAND.Extension = mNeoStore.generateCRand().getBytes();
        Assertion.DEVICE_CERT.Certificate = mNeoStore.getDCert();
        Assertion.CLIENT_SIGN.Signature = mNeoStore.sign(mNeoStore.getCKeyPair(), Assertion.CLIENT_PUBKEY.PublicKey);

        TLV_CMD_DEREGIST_REQUEST_OUT OutResponse = new TLV_CMD_DEREGIST_REQUEST_OUT();
        OutResponse.STATUS_CODE.Value = 0;
        OutResponse.AUTHENTICATOR_ASSERTION.Assertion = Assertion.getBytes(Assertion.write());

        byte[] cmd = OutResponse.getBytes(OutResponse.write());
        if (cmd == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_RESPONSE_WRITE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ResponseCmd write failed... ");
            return null;
        }

        // 정상 루프 들렀을 경우
        mErrorStatus.setError(Error.NO_ERROR);

        return cmd;
    }

    /**
     * First authentication step. It only records the device index and builds an open assertion. It
     * does not look up the device or include a user name or client info.
     */
    byte[] cmdAuthenticateRequest(byte[] cmd_data) {

        if (mNeoStore == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }

        if (cmd_data == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_INPUT_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input NULL...");
            return null;
        }

        // Parsing SPAC 명령 데이터 파싱
        TLV_CMD_AUTHENTICATE_REQUEST_IN input = new TLV_CMD_AUTHENTICATE_REQUEST_IN();
        if (input.read(cmd_data) < 0) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_INPUT_READ);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input Read failed...");
            return null;
        }

        int iDeviceIdx = input.AUTHENTICATOR_INDEX.AuthenticatorIndex;

        mNeoStore.setDeviceIndex(iDeviceIdx);
        // Only attestation type 3 creates a new client key pair. For other types, the existing
        // pair is reported and signed, which requires a prior registration or type-3 request to
        // have created one.
        if(input.ATTESTATION_TYPE.AttestationType == 3) {
            // KeyPair 생성
            if (!mNeoStore.generateCPKI()) {
                // KeyPair 생성 실패
                mErrorStatus.setError(mNeoStore.getErrorStatus());
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "GenerateKey failed... ");
                return null;
            }
        }

        TLV_UAFV1_ASSERTION_OPEN Assertion = new TLV_UAFV1_ASSERTION_OPEN();
        Assertion.ATTESTATION_TYPE.AttestationType = input.ATTESTATION_TYPE.AttestationType;
        Assertion.ASSERTION_INFO.AuthenticatorVersion = 0x0000;
        Assertion.ASSERTION_INFO.AuthenticationMode = 1;
        Assertion.ASSERTION_INFO.SignatureAlgAndEncoding = mNeoStore.getSignatureType();
        Assertion.ASSERTION_INFO.PublicKeyAlgAndEncoding = mNeoStore.getPublicKeyType();
        Assertion.CLIENT_PUBKEY.PublicKey = mNeoStore.getCPubKey();
        Assertion.CLIENT_RAND.Extension = mNeoStore.generateCRand().getBytes();
        Assertion.DEVICE_CERT.Certificate = mNeoStore.getDCert();
        Assertion.CLIENT_SIGN.Signature = mNeoStore.sign(mNeoStore.getCKeyPair(), Assertion.CLIENT_PUBKEY.PublicKey);


        TLV_CMD_AUTHENTICATE_REQUEST_OUT OutResponse = new TLV_CMD_AUTHENTICATE_REQUEST_OUT();
        OutResponse.STATUS_CODE.Value = 0;
        OutResponse.AUTHENTICATOR_ASSERTION.Assertion = Assertion.getBytes(Assertion.write());

        byte[] cmd = OutResponse.getBytes(OutResponse.write());
        if (cmd == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CREG_RESPONSE_WRITE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ResponseCmd write failed... ");
            return null;
        }

        // 정상 루프 들렀을 경우
        mErrorStatus.setError(Error.NO_ERROR);

        return cmd;
    }
    /**
     * Second authentication step. It uses the device index saved by cmdAuthenticateRequest,
     * optionally verifies the device against the stored server certificate, and returns an
     * authentication assertion signed with the client key.
     */
    byte[] cmdAuthenticateResponse(byte[] cmd_data) {
        if (mNeoStore == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }

        if (cmd_data == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_INPUT_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input NULL...");
            return null;
        }

        TLV_CMD_AUTHENTICATE_RESPONSE_IN input = new TLV_CMD_AUTHENTICATE_RESPONSE_IN();
        if (input.read(cmd_data) < 0) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_INPUT_READ);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input Read failed...");
            return null;
        }
        int iDeviceIdx = mNeoStore.getDeviceIndex();
        DeviceBase device = getDevice(iDeviceIdx);
        if (device == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_UNKOWN_AUTHIDX);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Device not support...");
            return null;
        }
        String AAID = device.getAAID();
        if (AAID == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_DEVAAID_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "DEVICE AAID is NULL... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }
        byte[] rCert = mNeoStore.getRCert();
        if(rCert == null) {
            // With no stored server certificate, the store's own error code is reported.
            mErrorStatus.setError(mNeoStore.getErrorStatus().getError());
            return null;
        }

        // The certificate is read from the store again and hashed. Its hex string is passed to
        // processCertify, while its byte form becomes the KeyID below.
        String bRCertDgst = SecureHASH.SHA256(mNeoStore.getRCert());
        byte[] hexRCertDgst = UtilHex.toHexBytes(bRCertDgst);

        // Because of short-circuit evaluation, processCertify runs only when the certifying flag
        // is true and the store's auth type is not PROC_AUTHENTICATION. For example, with auth
        // type PROC_AUTHENTICATION, no device verification happens here.
        if ( mNeoStore.getCertifying() && mNeoStore.getAuthType() != NeoClient.PROC_AUTHENTICATION && !device.processCertify(bRCertDgst)) {
            if(device.getErrorStatus().getError() != Error.NO_ERROR){
                mErrorStatus.setError(device.getErrorStatus());
            }else {
                mErrorStatus.setError(Error.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            }
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "DEVICE Certify failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        mNeoStore.setCertifying(true);

        if(device.getErrorStatus().getError() != Error.NO_ERROR) {
            mErrorStatus.setError(Error.DEVICE_PROCESS_AUTHENTICATION_FAIL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Authenticator AUTH failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        TLV_UAFV1_ASSERTION_AUTH innerAssert = new TLV_UAFV1_ASSERTION_AUTH();
        innerAssert.SIGNED_DATA.AAID.AAID = AAID.getBytes();
        innerAssert.SIGNED_DATA.ASSERTION_INFO.AuthenticatorVersion = device.getAuthVers();
        innerAssert.SIGNED_DATA.ASSERTION_INFO.SignatureAlgAndEncoding = mNeoStore.getSignatureType();
        innerAssert.SIGNED_DATA.ASSERTION_INFO.PublicKeyAlgAndEncoding = mNeoStore.getPublicKeyType();
        // No authenticator nonce is sent.
        innerAssert.SIGNED_DATA.AUTHENTICATOR_NONCE.AuthnrNonce = null;
        innerAssert.SIGNED_DATA.FINAL_CHALLENGE.FinalChallenge = UtilHex.toHexBytes(SecureHASH.SHA256(input.FINAL_CHALLENGE.FinalChallenge));
        // The transaction content from the input is placed as is in the hash field; it is not
        // hashed here.
        innerAssert.SIGNED_DATA.TRANSACTION_CONTENT_HASH.TCHash = input.TRANSACTION_CONTENT.TransactionContent;
        innerAssert.SIGNED_DATA.KEYID.KeyID = hexRCertDgst;
        // Both counters are fixed at 1, as in registration.
        innerAssert.SIGNED_DATA.COUNTERS.SignCounter = 1;
        innerAssert.SIGNED_DATA.COUNTERS.RegCounter = 1;

        int response_len = 0;

        try {
            // SIGNED_DATA is serialized alone and its exact bytes are signed, so all its fields
            // must be set before this point. response_len is only used for these bytes and the
            // log.
            response_len = innerAssert.SIGNED_DATA.write();
            byte[] btDigest = innerAssert.SIGNED_DATA.getBytes(response_len);
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "%d, %s", response_len, UtilHex.toHexString(btDigest));

            if (btDigest == null) {
                mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_DIGEST_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Digest null... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            }
            byte[] btSignature = mNeoStore.sign(mNeoStore.getCKeyPair(), btDigest);
            if(btSignature == null){
                mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_SIGNATURE);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Signature null... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            }

            // Calling getPublic() on a null key pair would throw here, and the catch below would
            // report it as a signature exception.
            KeyPair kp = mNeoStore.getCKeyPair();
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "public key = %s, btDigest = %s, btSignature = %s",
                    kp.getPublic().toString(),
                    UtilHex.toHexString(btDigest), UtilHex.toHexString(btSignature));

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "DIGEST    [AIDX:0x%x][%s]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex, UtilHex.toHexString(btDigest));
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "SIGNATURE [AIDX:0x%x][%s]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex, UtilHex.toHexString(btSignature));
            innerAssert.SIGNATURE.Signature = btSignature;
        } catch (Exception ex) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_SIGEXCEPTION, ex);
            return null;
        }

        // The full assertion is serialized only after the signature field is filled, because write
        // reads every field including the signature.
        byte[] cmd_assert = innerAssert.getBytes(innerAssert.write());
        if(cmd_assert == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_ASSERT_WRITE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Assert write failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        TLV_CMD_AUTHENTICATE_RESPONSE_OUT OutResponse = new TLV_CMD_AUTHENTICATE_RESPONSE_OUT();
        // As in registration, the status code is the device's current error value, narrowed to
        // short.
        OutResponse.STATUS_CODE.Value = (short)device.getErrorStatus().getError().getValue();
        OutResponse.AUTHENTICATOR_ASSERTION.Assertion = cmd_assert;
        byte[] cmd = OutResponse.getBytes(OutResponse.write());

        if (cmd == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_RESPONSE_WRITE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ResponseCmd write failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }
        // 정상 루프 들렀을 경우
        mErrorStatus.setError(Error.NO_ERROR);
        return cmd;
    }

    /**
     * Signs the request's transaction content with the client key and returns a reduced assertion
     * holding only assertion info and the signature. Unlike the other commands, it reads the
     * device from the input index and does not store that index in the store.
     */
    public byte[] cmdReductionRequest(byte[] cmd_data) {

        if (mNeoStore == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_INIT_FAIL_NEOSTORE_NULL);
            return null;
        }

        if (cmd_data == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_INPUT_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input NULL...");
            return null;
        }

        // Parsing SPAC 명령 데이터 파싱
        TLV_CMD_REDUCTION_REQUEST_IN input = new TLV_CMD_REDUCTION_REQUEST_IN();
        if (input.read(cmd_data) < 0) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_INPUT_READ);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Input Read failed...");
            return null;
        }

        int iDeviceIdx = input.AUTHENTICATOR_INDEX.AuthenticatorIndex;

        DeviceBase device = getDevice(iDeviceIdx);
        if (device == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_UNKOWN_AUTHIDX);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Device not support...");
            return null;
        }

        TLV_UAFV1_ASSERTION_RDCT Assertion = new TLV_UAFV1_ASSERTION_RDCT();
        Assertion.ASSERTION_INFO.AuthenticatorVersion = device.getAuthVers();
        Assertion.ASSERTION_INFO.SignatureAlgAndEncoding = mNeoStore.getSignatureType();
        Assertion.ASSERTION_INFO.PublicKeyAlgAndEncoding = mNeoStore.getPublicKeyType();
        try {
            // The transaction content is signed as given, without hashing, and a null value is
            // reported as a missing digest.
            byte[] btDigest = input.TRANSACTION_CONTENT.TransactionContent;

            if (btDigest == null) {
                mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_DIGEST_NULL);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Digest null... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            }
            // The client key pair must already exist in the store. A failure inside sign that
            // throws is caught below as a signature exception.
            byte[] btSignature = mNeoStore.sign(mNeoStore.getCKeyPair(), btDigest);

            if(btSignature == null){
                mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_SIGNATURE);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Signature null... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
                return null;
            }

            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "DIGEST    [AIDX:0x%x][%s]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex, UtilHex.toHexString(btDigest));
            NFLog.TraceStr(TAG, NFLog.LVL.DBG, "SIGNATURE [AIDX:0x%x][%s]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex, UtilHex.toHexString(btSignature));
            Assertion.SIGNATURE.Signature = btSignature;

        } catch (Exception ex) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_SIGEXCEPTION, ex);
            return null;
        }

        byte[] cmd_assert = Assertion.getBytes(Assertion.write());
        if(cmd_assert == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_ASSERT_WRITE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Assert write failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }

        TLV_CMD_REDUCTION_REQUEST_OUT OutResponse = new TLV_CMD_REDUCTION_REQUEST_OUT();
        // The status code is the device's current error value, narrowed to short.
        OutResponse.STATUS_CODE.Value = (short)device.getErrorStatus().getError().getValue();
        OutResponse.AUTHENTICATOR_ASSERTION.Assertion = cmd_assert;
        byte[] cmd = OutResponse.getBytes(OutResponse.write());

        if (cmd == null) {
            mErrorStatus.setError(Error.AUTHENTICATOR_CAUTH_RESPONSE_WRITE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ResponseCmd write failed... [AIDX:0x%x]", (int) input.AUTHENTICATOR_INDEX.AuthenticatorIndex);
            return null;
        }
        // 정상 루프 들렀을 경우
        mErrorStatus.setError(Error.NO_ERROR);
        return cmd;
    }
}
