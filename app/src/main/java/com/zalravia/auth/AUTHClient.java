/*
 * Wraps a NeoClient behind the AUTHObject interface. Most calls clear the NeoClient error, run the
 * matching NeoClient operation, and copy its error status into a local ErrorStatus that getError
 * reports. The registration, secret-key, session, authentication, full-signature and
 * deregistration flows are each split into request, response and result calls, made in that order.
 * For device index 10, a PIN taken at the response step is held in sPINCheckNo, handed to
 * putPinCheck at the result step, and then cleared. Several steps also have a variant that works
 * on a new thread and reports through the registered ResultListener; when a response yields no
 * payload, makeErrorResult builds a JSON error reply.
 */
package com.zalravia.auth;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.zalravia.auth.uaf.OptionHeader;
import com.zalravia.auth.uaf.tlv.extension.TLV_UAFV1_ASSERTION_RDCT;
import com.zalravia.auth.util.NFLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is protected, so instances come from this package or a subclass. All state is
 * per instance, and the worker threads started by the listener variants share it with the caller's
 * thread.
 */
public class AUTHClient implements AUTHObject {
    private static final boolean DEBUG = true;
    private static final String TAG = "AUTHClient";

    private Context ctx;
    /**
     * Null until initialize runs. The flow methods test it first and report
     * AUTH_CLIENT_INIT_NEO_CLIENT_FAIL while it is null; the plain getters and pin-check methods
     * dereference it directly, so they need a prior initialize.
     */
    private NeoClient mClient = null;
    /**
     * Starts at NO_ERROR and is overwritten after each wrapped call, so getError describes only
     * the most recent operation, including one finished by a worker thread.
     */
    private ErrorStatus mErrorStatus = new ErrorStatus(Error.NO_ERROR);
    /**
     * Holds a single listener. The threaded variants call it only when it is non-null; otherwise
     * their outcome can be seen only through getError.
     */
    private ResultListener mListener;

    /**
     * Set only after NeoClient.initialize succeeds. Once it is true, repeat initialize calls
     * return true without building another NeoClient.
     */
    private boolean isInitialized = false;
    /**
     * Carries a PIN from a successful response step to the following result step for device index
     * 10. The request steps and the registration and session result steps reset it to empty.
     */
    private String sPINCheckNo = "";

    protected AUTHClient() {}

    @Override
    public Error getError() {
        return mErrorStatus.getError();
    }

    @Override
    public void addListener(ResultListener listener){
        this.mListener = listener;
    }
    @Override
    public boolean initialize(final Context context, final String strUrl){
        if(isInitialized)
            return true;

        if(context == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_FAIL_PARAM_CONTEXT_NULL);
            return false;
        }
        this.ctx = context;
        // mClient is assigned before its own initialize runs. After a failed NeoClient.initialize,
        // later calls pass the null checks while isInitialized stays false.
        this.mClient = new NeoClient();

        if(!this.mClient.initialize(context, strUrl)) {
            return false;
        }

        this.isInitialized = true;
        return true;
    }

    @Override
    public String makeClientToken(String strUuid){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        return this.mClient.makeClientToken(strUuid);
    }

    @Override
    public String requestRegistration(final int deviceIndex, final String strUserID, final String strPINNo){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }

        // Clearing first makes getErrorStatus below describe only this registration request rather
        // than a leftover error.
        this.mClient.clearError();

        // regist request
        String strResult = this.mClient.procRegistRequest(deviceIndex, strUserID, strPINNo);
        mErrorStatus.setError(this.mClient.getErrorStatus());

        // A null payload becomes an empty string. Callers therefore see null only when mClient is
        // missing, and "" when NeoClient produced nothing.
        if(strResult == null) {
            strResult = "";
        }

        // Starting a registration discards any PIN held from an earlier, unfinished flow.
        this.sPINCheckNo = "";

        // For device index 10, the stored pin check record is deleted after the request, so the
        // result step can write a fresh one.
        if(deviceIndex == 10) {
            this.mClient.deletePinCheck();
        }

        return strResult;
    }

    @Override
    public String responseRegistration(final String strResult, final String strPINNo){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }

        mClient.clearError();

        String strRet =  mClient.procRegistResponse(strResult, strPINNo, null);
        mErrorStatus.setError(mClient.getErrorStatus());

        if (strRet == null) {
            strRet = "";
        }
        return strRet;
    }

    @Override
    public void responseRegistration(Object obj, String strResponse, String strPINNo){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        mClient.clearError();
        // Final copies that the anonymous Thread subclass can capture.
        final String mSResponse = strResponse;
        final String mSPINNo = strPINNo;
        final Object mObj = obj;

        Thread setThread = new Thread(){
            @Override
            public void run() {
                // Gives the worker thread a Looper, which Android APIs that create a Handler on
                // the current thread require. Each call makes a new thread, so prepare runs once
                // per thread.
                Looper.prepare();

                String strResult = mClient.procRegistResponse(mSResponse, mSPINNo, null);
                mErrorStatus.setError(mClient.getErrorStatus());

                // The PIN is kept only on success, and the device index is read back from the
                // client rather than passed in.
                if(mErrorStatus.getError() == Error.NO_ERROR && mClient.getDeviceIndex() == 10) {
                    sPINCheckNo = mSPINNo;
                }

                if(mListener != null) {
                    // The listener gets the raw NeoClient result, with no empty-string
                    // substitution.
                    mListener.onResponseRegistration(mObj, strResult, mErrorStatus.getError());
                }
            }
        };
        setThread.start();
    }

    @Override
    public boolean resultRegistration(final String strResult){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        this.mClient.clearError();

        boolean bRet = mClient.procRegistResult(strResult);
        mErrorStatus.setError(mClient.getErrorStatus());

        if(bRet && mClient.getDeviceIndex() == 10) {
            this.mClient.putPinCheck(this.sPINCheckNo, true);
        }

        this.sPINCheckNo = "";
        return bRet;
    }

    @Override
    public String checkRegistGet(final String strUserID){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        this.mClient.clearError();

        String strRet = this.mClient.checkRegistGet(strUserID);
        mErrorStatus.setError(this.mClient.getErrorStatus());
        return strRet;
    }
    @Override
    public Map<Integer, String> checkRegistList(final String strUserID) {
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        this.mClient.clearError();

        Map<Integer, String> strRet = this.mClient.checkRegistList(strUserID);
        mErrorStatus.setError(this.mClient.getErrorStatus());
        return strRet;
    }

    @Override
    public String requestSecretKey(final int deviceIndex, final String strUserID){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        this.mClient.clearError();

        String strRet = this.mClient.requestSecretKey(deviceIndex, strUserID);
        mErrorStatus.setError(this.mClient.getErrorStatus());

        if (strRet == null) {
            strRet = "";
        }

        this.sPINCheckNo = "";
        return strRet;
    }

    @Override
    public boolean responseSecretKey(final String strResult, final String strPINNo){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        this.mClient.clearError();
        this.mClient.responseSecretKey(strResult, strPINNo);
        mErrorStatus.setError(this.mClient.getErrorStatus());
        // getError reads the mErrorStatus value set on the line above.
        if ( getError() != Error.NO_ERROR) {
            return false;
        }

        if(this.mClient.getDeviceIndex() == 10) {
            this.sPINCheckNo = strPINNo;
        }
        return true;
    }

    @Override
    public void responseSecretKey(Object obj, String strResponse, String strPINNo){

        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        mClient.clearError();
        final String mSResult = strResponse;
        final String mSPINNo = strPINNo;
        final Object mObj = obj;

        Thread setThread = new Thread(){
            @Override
            public void run() {
                Looper.prepare();

                mClient.responseSecretKey(mSResult, mSPINNo);
                mErrorStatus.setError(mClient.getErrorStatus());

                if(mErrorStatus.getError() == Error.NO_ERROR && mClient.getDeviceIndex() == 10) {
                    sPINCheckNo = mSPINNo;
                }

                if(mListener != null) {
                    mListener.onResponseSecretKey(mObj, mErrorStatus.getError());
                }
            }
        };
        setThread.start();

    }

    @Override
    public String requestDeregistration(final int deviceIndex, final String strUserID, final String strPINNo){
        String strReturn = "";
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return strReturn;
        }
        mClient.clearError();
        strReturn = mClient.procDeregistRequest(deviceIndex, strUserID, strPINNo);
        mErrorStatus.setError(mClient.getErrorStatus());
        if(strReturn == null) {
            strReturn = "";
        }
        return strReturn;
    }

    @Override
    public void requestDeregistration(Object obj, final int deviceIndex, final String strUserID, final String strPINNo){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return ;
        }
        mClient.clearError();

        final Object mObj = obj;
        final int mDeviceIndex = deviceIndex;
        final String mSUserID = strUserID;
        final String mSPINNo = strPINNo;

        Thread setThread = new Thread(){
            @Override
            public void run() {
                Looper.prepare();

                String strResult = mClient.procDeregistRequest(mDeviceIndex, mSUserID, mSPINNo);
                mErrorStatus.setError(mClient.getErrorStatus());

                if(mListener != null) {
                    mListener.onRequestDeregistration(mObj, strResult, mErrorStatus.getError());
                }
            }
        };
        setThread.start();
    }

    @Override
    public boolean resultDeregistration(String strResult){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        mClient.clearError();
        boolean bRet = this.mClient.procDeregistResult(strResult);
        mErrorStatus.setError(this.mClient.getErrorStatus());
        return bRet;
    }

    @Override
    public String requestSession(final int deviceIndex){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();
        String strResult =  mClient.procAuthRequest(NeoClient.PROC_LOGIN, deviceIndex);
        mErrorStatus.setError(mClient.getErrorStatus());
        if(strResult == null) {
            strResult = "";
        }
        return strResult;
    }

    @Override
    public String responseSession(final String strResult) {
        String strTranData = "";
        return this.responseSession(strResult, strTranData.getBytes(), null, null, null, null);
    }

    public String responseSession(final String strResult, final byte[] byTranData, final String strPINNo, final String strAppUID, final String strUserID, final String strSecretDesc){
        if (this.mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();
        // The second argument is false and the fourth is null for every session response sent
        // through this method.
        String strRet =  mClient.procSessionResponse(strResult, false, byTranData, null, strPINNo, strAppUID, strUserID, strSecretDesc);
        mErrorStatus.setError(mClient.getErrorStatus());

        // When there is no payload, an error reply tagged "Auth"/"Login" is built, unless the
        // error is NEO_CLIENT_PARAMETER_PINNO_NULL, which ends as an empty string.
        if(strRet == null && mErrorStatus.getError() != Error.NEO_CLIENT_PARAMETER_PINNO_NULL) {
            strRet = makeErrorResult(strResult, "Auth", "Login", mClient.getDeviceIndex(), mErrorStatus.getError());
        }
        // Also covers the case where makeErrorResult itself returned null.
        if(strRet == null) {
            strRet = "";
        }
        return strRet;
    }

    @Override
    public ResultValues resultSession(final String strResult){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();
        ResultValues mResultValues =  mClient.procSessionResult(NeoClient.PROC_LOGIN, strResult);
        mErrorStatus.setError(mClient.getErrorStatus());

        if(mErrorStatus.getError() == Error.NO_ERROR && mClient.getDeviceIndex() == 10) {
            this.mClient.putPinCheck(this.sPINCheckNo, false);
        }

        this.sPINCheckNo = "";
        return mResultValues;
    }

    @Override
    public byte[] compSignature(byte[] bydata){
        if (mClient == null ) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();
        byte[] byReduction =  mClient.procReduction(0, bydata);
        byte[] bySign = null;
        TLV_UAFV1_ASSERTION_RDCT mData = new TLV_UAFV1_ASSERTION_RDCT();
        mData.read(byReduction);

        bySign = mData.SIGNATURE.Signature;
        mErrorStatus.setError(mClient.getErrorStatus());
        return bySign;
    }

    @Override
    public String compSignatureBase64(byte[] bydata){
        byte[] bySign = compSignature(bydata);
        if (bySign == null) {
            return null;
        }
        return Base64.encodeToString(bySign, 0, bySign.length, Base64.DEFAULT);
    }

    @Override
    public String requestAuthentication(final int deviceIndex) {
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();
        String strRet =  mClient.procAuthRequest(NeoClient.PROC_AUTHENTICATION, deviceIndex);
        mErrorStatus.setError(mClient.getErrorStatus());
        return strRet;
    }

    @Override
    public String responseAuthentication(final String strResult, final byte[] byTranData, final String strPINNo) {
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();

        String strRet =  mClient.procAuthResponse(NeoClient.PROC_AUTHENTICATION, strResult, byTranData, strPINNo);
        mErrorStatus.setError(mClient.getErrorStatus());

        if(strRet == null && mErrorStatus.getError() != Error.NEO_CLIENT_PARAMETER_PINNO_NULL) {
            strRet = makeErrorResult(strResult, "Auth", "Auth", mClient.getDeviceIndex(), mErrorStatus.getError());
        }
        if(strRet == null) {
            strRet = "";
        }
        return strRet;
    }

    @Override
    public void responseAuthentication(Object obj, String strResult, byte[] byTranData, String strPINNo) {
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        mClient.clearError();

        final String mSResponse = strResult;
        final byte[] mTranData = byTranData;
        final String mSPINNo = strPINNo;
        final Object mObj = obj;

        Thread setThread = new Thread(){
            @Override
            public void run() {
                String strResult = null;
                Looper.prepare();

                // The worker forwards the PIN argument of this method.
                strResult = mClient.procAuthResponse(NeoClient.PROC_AUTHENTICATION, mSResponse, mTranData, mSPINNo);
                mErrorStatus.setError(mClient.getErrorStatus());

                if(strResult == null && mErrorStatus.getError() != Error.NEO_CLIENT_PARAMETER_PINNO_NULL) {
                    strResult = makeErrorResult(mSResponse, "Auth", "Auth", mClient.getDeviceIndex(), mErrorStatus.getError());
                }
                if(strResult == null) {
                    strResult = "";
                }

                if(mListener != null) {
                    mListener.onResponseAuthentication(mObj, strResult, mErrorStatus.getError());
                }
            }
        };
        setThread.start();
    }

    @Override
    public boolean resultAuthentication(String strResult){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        mClient.clearError();
        boolean bRet =  mClient.procAuthResult(NeoClient.PROC_AUTHENTICATION, strResult);
        mErrorStatus.setError(mClient.getErrorStatus());
        return bRet;
    }

    @Override
    public String requestFullSignature(final int deviceIndex) {
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();
        String strRet =  mClient.procAuthRequest(NeoClient.PROC_FULL_SIGNATURE, deviceIndex);
        mErrorStatus.setError(mClient.getErrorStatus());
        return strRet;
    }

    @Override
    public String responseFullSignature(final String strResult, final byte[] byTranData, final String strPINNo) {
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();
        String strRet =  mClient.procAuthResponse(NeoClient.PROC_FULL_SIGNATURE, strResult, byTranData, strPINNo);

        mErrorStatus.setError(mClient.getErrorStatus());
        if(strRet == null && mErrorStatus.getError() != Error.NEO_CLIENT_PARAMETER_PINNO_NULL) {
            strRet = makeErrorResult(strResult, "Auth", "Full", mClient.getDeviceIndex(), mErrorStatus.getError());
        }

        if(strRet == null) {
            strRet = "";
        }

        return strRet;
    }

    @Override
    public void responseFullSignature(Object obj, String strResult, byte[] byTranData, String strPINNo) {
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return;
        }
        mClient.clearError();

        final String mSResponse = strResult;
        final String mSPINNo = strPINNo;
        final byte[] mByteTranData = byTranData;
        final Object mObj = obj;

        Thread setThread = new Thread(){
            @Override
            public void run() {
                String strResult  = null;
                Looper.prepare();
                strResult = mClient.procAuthResponse(NeoClient.PROC_FULL_SIGNATURE, mSResponse, mByteTranData, mSPINNo);
                mErrorStatus.setError(mClient.getErrorStatus());
                if(strResult == null && mErrorStatus.getError() != Error.NEO_CLIENT_PARAMETER_PINNO_NULL) {
                    strResult = makeErrorResult(mSResponse, "Auth", "Full", mClient.getDeviceIndex(), mErrorStatus.getError());
                }
                if(strResult == null) {
                    strResult = "";
                }

                if(mListener != null) {
                    mListener.onResponseFullSignature(mObj, strResult, mErrorStatus.getError());
                }
            }
        };
        setThread.start();
    }

    @Override
    public boolean resultFullSignature(final String strResult){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        mClient.clearError();
        boolean bRet =  mClient.procAuthResult(NeoClient.PROC_FULL_SIGNATURE, strResult);
        mErrorStatus.setError(mClient.getErrorStatus());
        return bRet;
    }

    @Override
    public Map<Integer, String> discover(){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return null;
        }
        mClient.clearError();
        Map<Integer, String> resultValues =  mClient.discover();
        mErrorStatus.setError(mClient.getErrorStatus());
        return resultValues;
    }

    @Override
    public boolean isDeviceAvailable(int deviceIndex){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        mClient.clearError();
        boolean bRet =  mClient.isDeviceAvailable(deviceIndex);
        mErrorStatus.setError(mClient.getErrorStatus());
        return bRet;
    }

    @Override
    public boolean isDeviceReg(int deviceIndex){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        mClient.clearError();
        boolean bRet =  mClient.isDeviceReg(deviceIndex);
        mErrorStatus.setError(mClient.getErrorStatus());
        return bRet;
    }

    @Override
    public boolean isRegFBbyPhone(){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        mClient.clearError();
        boolean bRet =  mClient.isRegFBbyPhone();
        mErrorStatus.setError(mClient.getErrorStatus());
        return bRet;
    }


    @Override
    public boolean closeSession(){
        return logout();
    }

    @Override
    public String getUserKey() {
        return mClient.getAUID();
    }

    @Override
    public boolean logout(){
        if (mClient == null) {
            mErrorStatus.setError(Error.AUTH_CLIENT_INIT_NEO_CLIENT_FAIL);
            return false;
        }
        mClient.clearError();
        boolean bRet =  mClient.logout();
        mErrorStatus.setError(mClient.getErrorStatus());
        return bRet;
    }

    /**
     * Builds an error reply to the server request in strResponse. It reads the first element of
     * the array held as a string in uafRequest, checks its header, and returns a new header plus
     * an otp object. Both fields are serialized strings, for example
     * {"uafResponse":"[{\"header\":...}]","otp":"{\"op\":\"Auth\",\"OType\":10,...}"}.
     */
    private String makeErrorResult(String strResponse, String strKind, String strProc, int iOType, Error err) {
        // This one error value, compared by number, gets no reply at all, and the callers then
        // return an empty string.
        if(err.getValue() == 1118132) {
            return null;
        }

        // headerOperationCheck fills optionHeader and headerOperationMake reads it, so the check
        // must come first.
        OptionHeader optionHeader = new OptionHeader();

        try{
            JSONObject root = new JSONObject();
            JSONObject uafResponse = new JSONObject();
            JSONArray uafResponseArr = new JSONArray();
            JSONObject response = new JSONObject(strResponse);
            // getString requires uafRequest to be a string holding an array. An empty array makes
            // getJSONObject(0) throw JSONException, which is handled below.
            JSONObject uafRequest = (new JSONArray(response.getString("uafRequest"))).getJSONObject(0);

            // A missing header is reported as NEO_CLIENT_SERVER_NETWORK_ERROR, which replaces the
            // error the caller passed in.
            if(!uafRequest.has("header")) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_NETWORK_ERROR);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "header null...");
                return null;
            }

            JSONObject header = uafRequest.getJSONObject("header");
            if(mClient.headerOperationCheck(header, optionHeader) == false) {
                mErrorStatus.setError(Error.NEO_CLIENT_SERVER_NETWORK_ERROR);
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "check failed..");
                return null;
            }
            // The new header carries strKind, here "Auth" for every caller.
            uafResponse.put("header", mClient.headerOperationMake(optionHeader, strKind));
            uafResponseArr.put(uafResponse);

            // OTP
            JSONObject jOTP = new JSONObject();
            jOTP.put("op", strKind);
            jOTP.put("OType", iOType);
            jOTP.put("AUID", mClient.getAUID());
            jOTP.put("MDID", mClient.getMDID());
            jOTP.put("errorCode", err.getValue());

            // Both values are put as strings, so a reader must parse them a second time.
            root.put("uafResponse", uafResponseArr.toString());
            root.put("otp", jOTP.toString());
            return root.toString();

        } catch (JSONException je) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_NETWORK_ERROR, je);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Header get failed..");
            return null;
        } catch (Exception e) {
            mErrorStatus.setError(Error.NEO_CLIENT_SERVER_NETWORK_ERROR, e);
            return null;
        }
    }

    @Override
    public String getRCertRegDate() {
        return mClient.getRCertRegDate();
    }

    @Override
    public String getRCertExpDate() {
        return mClient.getRCertExpDate();
    }

    @Override
    public void setDebug(boolean debug) {
        // Sets the shared static Settings.DEBUG, which affects every instance, not this class's
        // own DEBUG constant.
        Settings.DEBUG = debug;
    }

    @Override
    public byte[] getCPubkey() {
        return mClient.getCPubkey();
    }

    @Override
    public int getStatusCode() {
        return mClient.getStatusCode();
    }

    @Override
    public boolean isInitialized() {
        // True only after a successful initialize; a failed NeoClient initialize leaves it false.
        return isInitialized;
    }

    @Override
    public String getCMSSignData() {
        return mClient.getCMSSignData();
    }


    @Override
    public boolean deregDeviceAll() {
        // Every registered device is tried. A failure to deregister a device is only logged, and
        // the method still returns true.
        Map<Integer, String> adeviceList = discover();
        // A null map, from a missing mClient or from NeoClient, fails the whole call.
        if (adeviceList == null) {
            return false;
        }
        for(Map.Entry<Integer, String> entry : adeviceList.entrySet() ) {
            int iIndex = entry.getKey();
            // isDeviceReg resets and copies the error status on each pass, so getError after the
            // loop reflects the last device checked.
            if(isDeviceReg(iIndex)) {
                if(!mClient.deregDeviceWithDeviceIndex(iIndex))
                    NFLog.TraceStr(TAG, NFLog.LVL.ERR, "deregDeviceWithDeviceIndex(%d) error", iIndex);
            }
        }
        return true;
    }

    @Override
    public boolean deregDevice(final int deviceIndex) {
        if(isDeviceReg(deviceIndex)) {
            if(!mClient.deregDeviceWithDeviceIndex(deviceIndex)) {
                NFLog.TraceStr(TAG, NFLog.LVL.ERR, "deregDeviceWithDeviceIndex(%d) error", deviceIndex);
                return false;
            }
        }
        return  true;
    }

    @Override
    public boolean putPinCheck(final String strId, final boolean bPass) {
        return mClient.putPinCheck(strId, bPass);
    }

    @Override
    public boolean deletePinCheck() {
        return mClient.deletePinCheck();
    }

    @Override
    public boolean isExistPinCheck() {
        return mClient.isExistPinCheck();
    }

    @Override
    public boolean checkPinCheck(String strId) {
        return mClient.checkPinCheck(strId);
    }

    @Override
    public boolean updateFPKey() {
        return mClient.updateFPKey();
    }

    @Override
    public boolean checkFPKey() {
        return mClient.checkFPKey();
    }

    @Override
    public boolean getHasESPermission() {
        // Read straight from NeoClient, with no error bookkeeping.
        return mClient.getHasESPermission();
    }
}
