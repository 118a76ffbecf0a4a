/*
 * Runs device-bound authentication flows (registration, login, data authentication, signing,
 * signature verification, biometric key restore and deregistration) on top of one AUTHObject,
 * using a single shared instance. Each public operation records the current process and device,
 * asks the AUTHObject for a request string, and passes it to the host listener's callbackSendData
 * along with the transaction code. The host sends the server reply back through
 * processCallbackData, which uses the stored transaction to pick the next step. Asynchronous
 * AUTHObject answers come back through the ResultListener added in start, and final outcomes go
 * through callBackResultWithDic, the Handler and then processResult. The required call order is
 * getInstance().init(), then setCallbackImpl, then start, and only then the operations, because
 * start needs the authObject that init assigns.
 */
package com.valreza.corelib.security.Fido;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.security.Fido.FidoEnum.FidoClientError;
import com.valreza.corelib.security.Fido.FidoEnum.FidoDevice;
import com.valreza.corelib.security.Fido.FidoEnum.FidoProcess;
import com.valreza.corelib.security.Fido.FidoEnum.FidoTransaction;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.GoogleTagManager;
import com.zalravia.auth.AUTHInterface;
import com.zalravia.auth.AUTHObject;
import com.zalravia.auth.Error;
import com.zalravia.auth.ResultListener;
import com.zalravia.auth.ResultValues;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one flow at a time: every operation overwrites currentProcess, device,
 * transaction and pin. If a second operation starts before the first one's reply arrives,
 * processCallbackData dispatches on the newer transaction.
 */
public class FidoAuth {

    /**
     * Created lazily by getInstance, which does not call init, so the caller must run init on the
     * returned object.
     */
    static FidoAuth  instance = null;

    /**
     * Decodes a string by XOR-ing its characters, alternating 0x34 and 0xf from the end.
     */
    public static String decodeString(Object uniuqeKey) {
        // Parity is counted from the last character, so the last character is always XOR-ed with
        // 0x34, the one before it with 0xf, and so on. For a three-character input, indexes 2 and
        // 0 use 0x34 and index 1 uses 0xf. For example, 'A' (0x41) at the last position becomes
        // 0x75, which is 'u'. A non-String argument fails at this cast with ClassCastException.
        String key = (String)uniuqeKey;
        char[] result = new char[key.length()];
        boolean evenFromEnd = true;
        for(int i = key.length()-1; i >=0; i--,evenFromEnd=!evenFromEnd){
            if( evenFromEnd)
                result[i] = (char)((int)key.charAt(i) ^ 0x34);
            else
                result[i] = (char)((int)key.charAt(i) ^ 0xf);
        }
        return new String(result);
    }

    /**
     * Added to every request map that callbackRequest hands to the listener.
     */
    public static final String URL_AUTHTR = "http://203.0.113.10:8900/cgi/sidea.authtr.cgi";

    static final String SOFT_OTP_DEVICE_NAME = "";
    static final String FINGER_PRINT_NAME    = "FingerPrint";

    static final String REGISTER_DEVICE_NAME = "RegisterDevice";
    static final String RESTORE_BIO_INFO_NAME = "RestoreBioInfo";
    static final String DEREGISTER_DEVICE_NAME = "DeregisterDevice";
    static final String   LOGIN_NAME = "Login";
    static final String          LOGOUT_NAME = "Logout";
    static final String          SIGN_DATA_NAME = "SignData";
    static final String          AUTH_DATA_NAME = "AuthData";
    static final String          DEREGISTER_ALL_NAME = "DeregisterAll";
    static final String          VERIFY_SIGN_NAME = "VerifySign";
    /**
     * Compared in getResultSignVerification with the four characters at positions 2 to 5 of the
     * verification reply.
     */
    static final String          SUCCESS_CODE    = "6200";

    /**
     * device is the device of the operation now running. loggedinDevice is set only in
     * callBackResultWithDic, when a login finishes with error value 0, and is cleared by logout.
     * authData, signData and verifySignedData refuse to run while it is FidoDeviceNone.
     */
    FidoDevice  device, loggedinDevice;
    /**
     * currentProcess is reported with every result. transaction is the step whose reply
     * processCallbackData expects next.
     */
    FidoProcess currentProcess;
    FidoTransaction transaction;
    /**
     * Tag that lets the Handler recognise the result messages posted by callBackResultWithDic.
     */
    final int messageWhat = 20;
    /**
     * Set to true only in start, after authObject.initialize succeeds. init resets it to false.
     */
    boolean initialized   = false;
    FidoAuthEvent callbackListener = null;
    /**
     * Secret passed to the next AUTHObject response call. For registerDevice and login it holds
     * the rPW argument, not the pin argument.
     */
    String pin;
    /**
     * Payload waiting to be authenticated or signed. It is passed to responseAuthentication or
     * responseFullSignature once the server reply arrives.
     */
    byte[] pendingData;
    /**
     * Server sign reply kept for a SoftOTP device until processPinNo supplies the PIN.
     */
    String pendingSignData;
    AUTHObject authObject;
    /**
     * Filled from resultSession at the end of a login and added to the signature verification
     * result.
     */
    String userKey;


    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates it.
     * Results are therefore delivered to processResult on that thread, after the current
     * AUTHObject callback has returned, not inside its call stack.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case messageWhat:
                    // Only callBackResultWithDic sends messages with this tag, and it always
                    // attaches a HashMap.
                    HashMap<String, Object> item = (HashMap<String, Object>) msg.obj;
                    // The listener is used here without a null check, so setCallbackImpl must run
                    // before any result is posted.
                    callbackListener.processResult(item);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * callbackSendData receives requests that the host must send to the server; its reply goes
     * back through processCallbackData. processResult receives the final outcome of each flow.
     */
    public interface FidoAuthEvent {
        void processResult(HashMap<String, Object> item);
        void callbackSendData(HashMap<String, Object> item);
    }

    /**
     * Double-checked locking: the synchronized block and the second null test stop two threads
     * racing past the first test from creating two instances.
     */
    public static FidoAuth getInstance() {

        if (instance == null) {
            synchronized (FidoAuth.class) {
                if (instance == null) {
                    instance = new FidoAuth();
                }
            }
        }

        return instance;
    }


    /**
     * The comparison ignores case. Any name that matches neither constant gives FidoDeviceNone.
     */
    public static FidoDevice deviceFromString(String str) {
        if (str.equalsIgnoreCase(FINGER_PRINT_NAME))
            return FidoDevice.FidoDeviceFingerPrint;
        if (str.equalsIgnoreCase(SOFT_OTP_DEVICE_NAME))
            return FidoDevice.FidoDeviceSoftOTP;
        return FidoDevice.FidoDeviceNone;
    }

    /**
     * Inverse of deviceFromString for the two known devices. Any other device gets the string
     * returned by GridInfoCell.decodeString.
     */
    public static String stringWithDevice(FidoDevice device) {

        if (device == FidoDevice.FidoDeviceSoftOTP)
            return SOFT_OTP_DEVICE_NAME;
        if (device == FidoDevice.FidoDeviceFingerPrint)
            return FINGER_PRINT_NAME;
        return GridInfoCell.decodeString("");
    }

    /**
     * Processes with no case here, such as FidoProcessNone, get the helper's string instead of a
     * name.
     */
    public static String stringWithProcess(FidoProcess process) {

        switch (process){
            case FidoProcessRegisterDevice:
                return REGISTER_DEVICE_NAME;
            case FidoProcessDeregisterDevice:
                return DEREGISTER_DEVICE_NAME;
            case  FidoProcessLogin:
                return LOGIN_NAME;
            case  FidoProcessLogout:
                return LOGOUT_NAME;
            case  FidoProcessSignData:
                return SIGN_DATA_NAME;
            case  FidoProcessAuthData:
                return AUTH_DATA_NAME;
            case  FidoProcessDeregisterAll:
                return DEREGISTER_ALL_NAME;
            case   FidoProcessVerifySign:
                return VERIFY_SIGN_NAME;
            case  FidoProcessRestoreBioInfo:
                return RESTORE_BIO_INFO_NAME;
            default:
                return GoogleTagManager.decodeString("");
        }
    }
    /**
     * Returns this so the call can be chained as getInstance().init(). The callback listener is
     * left unchanged, and start must run again afterwards because initialized is reset to false.
     */
    public FidoAuth init() {
        initialized = false;
        currentProcess = FidoProcess.FidoProcessNone;
        transaction = FidoTransaction.FidoRequestNone;
        device = FidoDevice.FidoDeviceNone;
        loggedinDevice = FidoDevice.FidoDeviceNone;
        authObject = AUTHInterface.getInstance();
        pin = null;
        pendingData = null;
        pendingSignData = null;
        userKey = null;


        return this;
    }
    /**
     * Clears only the library handle and secrets. initialized, the process state and the listener
     * are kept, so init must run again before any call that uses authObject.
     */
    public void dealloc() {
        authObject = null;
        pin = null;
        pendingData = null;
        pendingSignData = null;
        userKey = null;
    }
    /**
     * Reports a client error to the callback listener.
     * @param code         the error code (see FidoClientError)
     * @return {@link boolean}
     */
    public boolean callBackClientError(FidoClientError code) {

        // The client error name is stored under a helper-produced key. callBackResultWithDic
        // copies it into the posted map and may use it in place of the library's numeric error
        // code.
        HashMap<String, Object> item = new HashMap<>();
        item.put(GridInfoCell.decodeString(""), code.toString());
        callBackResultWithDic(item);
        return true;
    }

    public boolean callBackResultWithDic(HashMap<String, Object> item) {

        // Read from the library when the result is posted, so it reflects the most recent
        // AUTHObject call.
        int errorCode = getErrorValue();
        // This is the only place a login is marked as complete. A zero error value at the end of
        // the login chain makes the device the logged-in one.
        if (currentProcess == FidoProcess.FidoProcessLogin && errorCode == 0)
            loggedinDevice = device;

        String errorCodeStr;
        HashMap<String, Object> dicParam = new HashMap<>();
        // The caller's entries are copied into a new map, so the caller's map is not changed by
        // the puts below.
        if (item != null){
            if(item.size() > 0 )
                dicParam.putAll(item);
        }

        errorCodeStr = String.valueOf(errorCode);
        // If the item holds the key that GoogleTagManager.decodeString returns, the value under
        // GridInfoCell.decodeString's key becomes the reported code. Otherwise the numeric error
        // value is used.
        if (item != null && item.containsKey(GoogleTagManager.decodeString(""))) {
            errorCodeStr = (String) item.get(GridInfoCell.decodeString(""));

        }

        // These puts run after putAll, so they replace any entries with the same keys that came
        // from the item.
        dicParam.put(GoogleTagManager.decodeString(""), currentProcess);
        dicParam.put("device", device);
        dicParam.put(GridInfoCell.decodeString(""), errorCodeStr);

        Message msg = new Message();
        msg.what = messageWhat;
        msg.obj = dicParam;

        // The message is only queued. processResult runs later, on the Handler's thread.
        handler.sendMessage(msg);
        return true;
    }


    /**
     * Reports the current result to the callback listener.
     * @return {@link boolean}
     */
    public boolean callBackResult() {
        // A null item means the posted map holds only the process, the device and the library's
        // current error code.
        HashMap<String, Object> item = null;
        return callBackResultWithDic(item);
    }

    /**
     * Processing data to communicate with external systems.
     * @param request         a transactional code (see FidoTransaction)
     * @param data            data
     * @return {@link void}
     */
    public void callbackRequest(FidoTransaction request, String data) {
        // With no listener set, the request is dropped and transaction keeps its previous value.
        if (callbackListener == null)
            return;
        // Recorded before the send, so a reply that arrives even during callbackSendData is
        // matched to this step.
        transaction = request;
        HashMap<String, Object> item = new HashMap<>();
        item.put(GoogleTagManager.decodeString(""), currentProcess);
        item.put(GridInfoCell.decodeString(""), transaction);
        item.put("data", data);
        item.put(GoogleTagManager.decodeString(""), URL_AUTHTR);
        // Called directly on the caller's thread, not through the Handler.
        callbackListener.callbackSendData(item);

    }

    /**
     * set the callback function for Fido.
     * @param callback	   callback
     * @return {@link void}
     */
    public void setCallbackImpl(FidoAuthEvent callback)
    {
        this.callbackListener = callback;
    }

    /**
     * register a device.
     * @param dvName	   device name
     * @param pin	       pin number
     * @param rPW	       Registered Password
     * @param fpAuto	   Auto Authentication
     * @return {@link void}
     */
    public void registerDevice(FidoDevice dvName,String pin, String rPW, boolean fpAuto) {

        // Without start, the flow ends at once with FidoClientNotReady.
        if( !initialized ) {
            callBackClientError(FidoClientError.FidoClientNotReady);
            return;
        }

        currentProcess  = FidoProcess.FidoProcessRegisterDevice;

        device        = dvName;
        // rPW is kept for responseRegistration, which processCallbackData calls once the server
        // answers. The pin argument goes straight into requestRegistration.
        this.pin     = rPW;

        String request = authObject.requestRegistration(dvName.toInteger(), pin, "");
        // An empty request or any library error ends the flow, and the library's error value is
        // reported.
        if( request == null || request.equals("")|| authObject.getError()!= Error.NO_ERROR ) {
            callBackResult();
        }
        else {
            try {
                // Extra fields are added to the library's JSON: one taken from LinkData, and, when
                // fpAuto is true, one more with an empty value. If parsing fails, the request is
                // forwarded unchanged.
                JSONObject objJsonResult = new JSONObject(request);

                String linkValue = LinkData.getData(GridInfoCell.decodeString(""));
                objJsonResult.put(GoogleTagManager.decodeString(""), linkValue);
                request = objJsonResult.toString();
                if (fpAuto) {
                    objJsonResult.put(GridInfoCell.decodeString(""), "");
                    request = objJsonResult.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Path: host sends the request; processCallbackData calls responseRegistration;
            // onResponseRegistration forwards the reply as FidoResponseRegiserDeivce;
            // processCallbackData then calls resultRegistration and reports the result.
            transaction = FidoTransaction.FidoRequestRegisterDevice;
            callbackRequest(transaction, request);
        }
    }
    /**
     * reistore biometric information.
     * @param dvName	   device name
     * @param pin	       pin number
     * @return {@link void}
     */
    public void restoreBioInfo(FidoDevice dvName, String pin, boolean fpAuto) {


        // Without fpAuto, this follows the same secret-key, session and result chain as login.
        // With fpAuto, the PIN is checked and the fingerprint key updated locally, and the result
        // is posted with no server round trip.
        if( !fpAuto ) {
            String request;

            if (!initialized) {
                callBackClientError(FidoClientError.FidoClientNotReady);
                return;
            }
            request = authObject.requestSecretKey(dvName.toInteger(), "");
            if (request != null && !request.equals("")) {
                // State is set only when a request exists. If the request is empty, callBackResult
                // reports the process and device that were current before this call.
                device = dvName;
                currentProcess = FidoProcess.FidoProcessRestoreBioInfo;
                this.pin = pin;
                callbackRequest(FidoTransaction.FidoRequestSecretKey, request);
            } else
                callBackResult();
        }else{
            device = dvName;
            currentProcess = FidoProcess.FidoProcessRestoreBioInfo;
            HashMap<String, Object> item = new HashMap<>();
            // A valid PIN with a successful key update stores "0". A failed update or a wrong PIN
            // stores the helper-produced value instead.
            if (authObject.checkPinCheck(pin)){
                if (authObject.updateFPKey()){
                    item.put(GoogleTagManager.decodeString(""), "0");
                }else{
                    item.put(GridInfoCell.decodeString(""), GoogleTagManager.decodeString(""));
                }
            }else{
                item.put(GridInfoCell.decodeString(""), GoogleTagManager.decodeString(""));
            }
            callBackResultWithDic(item);
        }


    }

    /**
     * FIDO device login.
     * @param dvName	   device name
     * @param pin	       pin number
     * @param rPW	       Registered Password
     * @return {@link void}
     */
    public void login(FidoDevice dvName, String pin, String rPW) {
        String request;

        if (!initialized) {
            callBackClientError(FidoClientError.FidoClientNotReady);
            return;
        }
        // Path: host sends the secret-key request; processCallbackData calls responseSecretKey
        // with rPW; onResponseSecretKey requests a session; the reply goes through responseSession
        // and then resultSession. The final result carries userKey, and callBackResultWithDic
        // marks loggedinDevice.
        request = authObject.requestSecretKey(dvName.toInteger(), pin);
        if( !(request == null || request.equals(""))) {
            device = dvName;
            currentProcess = FidoProcess.FidoProcessLogin;
            this.pin = rPW;

            callbackRequest(FidoTransaction.FidoRequestSecretKey, request);

        }
        else
            callBackResult();
    }


    /**
     * check a pin.
     * @param pin 		   pin Number
     * @return {@link boolean}
     */
    public boolean checkPin(String pin) {
        return authObject.checkPinCheck(pin);
    }
    /**
    * @Description 指紋キー存在チェック
    */
    public boolean checkFPKey(){
        return authObject.checkFPKey();
    }
    /**
     * @Description 指紋キー更新
     */
    public void updateFPKey(){
        authObject.updateFPKey();
    }
    /**
     * logout the FIDO device.
     */
    public void logout() {
        // Clears local state before telling the library. userKey becomes an empty string, not
        // null.
        currentProcess = FidoProcess.FidoProcessLogout;
        device         = FidoDevice.FidoDeviceNone;
        loggedinDevice = FidoDevice.FidoDeviceNone;
        userKey = "";
        authObject.logout();

    }

    /**
     * authenticate a data.
     * @param data         data
     * @param process	   a FIDO process code
     * @return {@link void}
     */
    public void authData(byte[] data, FidoProcess process) {

            if( !initialized ) {
                callBackClientError(FidoClientError.FidoClientNotReady);
                return;
            }

            // Requires a completed login, because the request below is built for loggedinDevice,
            // not for device.
            if ( loggedinDevice == FidoDevice.FidoDeviceNone ) {
                callBackClientError(FidoClientError.FidoClientNotLoggedIn);
                return;
            }

            // Kept until the server reply arrives, when processCallbackData passes it to
            // responseAuthentication. The outcome then arrives in onResponseAuthentication.
            pendingData = data;
            currentProcess = process;
            String request = authObject.requestAuthentication(loggedinDevice.toInteger());
            if( request == null || request.equals("") )
                callBackResult();
            else
                callbackRequest(FidoTransaction.FidoRequestAuthData, request);
        }


    /**
     * sign a data.
     * @param data         data
     * @param process	   a FIDO process code(FidoProcessSignData or FidoProcessBioSign)
     * @return {@link void}
     */
    public void signData(byte[] data, FidoProcess process) {

        if( !initialized ) {
            callBackClientError(FidoClientError.FidoClientNotReady);
            return;
        }

        if ( loggedinDevice == FidoDevice.FidoDeviceNone ) {
            callBackClientError(FidoClientError.FidoClientNotLoggedIn);
            return;
        }


        pendingData = data;
        // Signing uses either an empty PIN or the one later given to processPinNo, so any earlier
        // secret is cleared.
        pin = "";
        currentProcess = process;

        // The reply is routed by processCallbackData to responseFullSignature directly, or, for a
        // SoftOTP device, through processPinNo.
        String request = authObject.requestFullSignature(loggedinDevice.toInteger());
        if( request == null || request.equals("") )
            callBackResult();
        else
            callbackRequest(FidoTransaction.FidoRequestSignData, request);
    }

    /**
     * verify the signed data.
     * @param signedData   signed data
     * @param process	   a FIDO process code
     * @return {@link void}
     */
    public void verifySignedData(String signedData, FidoProcess process) {

        if( !initialized ) {
            callBackClientError(FidoClientError.FidoClientNotReady);
            return;
        }

        if ( loggedinDevice == FidoDevice.FidoDeviceNone ) {
            callBackClientError(FidoClientError.FidoClientNotLoggedIn);
            return;
        }

        // No library call is made. The signed data goes straight to the host, and the reply is
        // decoded by getResultSignVerification in processCallbackData.
        currentProcess = process;
        callbackRequest(FidoTransaction.FidoRequestSignVerification, signedData);
    }

    /**
     * deregister a device.
     * @param dvName	   device name
     * @param pin	       pin Number
     * @return {@link void}
     */
    public void deregisterDevice(FidoDevice dvName, String rPW, String pin) {

        if( !initialized ) {
            callBackClientError(FidoClientError.FidoClientNotReady);
            return;
        }

        device = dvName;
        this.pin = pin;
        currentProcess = FidoProcess.FidoProcessDeregisterDevice;

        // rPW and pin go to the library in this order. The host's reply is passed to
        // resultDeregistration in processCallbackData.
        String request = authObject.requestDeregistration(device.toInteger(), rPW, pin);
        if( request == null || request.equals(""))
          callBackResult();
        else
            callbackRequest(FidoTransaction.FidoRequestDeregisterDevice, request);
    }

    /**
     * deregister all the devices of FIDO.
     */
    public void deregisterDeviceAll() {
        // The stored customer number is cleared before the readiness check, so it is cleared even
        // when start has not run.
        ConfigUtil.setString( "login.fido.cust_no","" , false);

        currentProcess = FidoProcess.FidoProcessDeregisterDevice;
        device         = FidoDevice.FidoDeviceNone;

        if( !initialized ) {
            callBackClientError(FidoClientError.FidoClientNotReady);
            return;
        }
        // No result is posted to the listener from this method.
        authObject.deregDeviceAll();
    }
    /**
     * initialize Fido.
     * @param context	   context
     * @param svURL	       server URL
     * @return {@link boolean}
     */
    public boolean start(Context context, String svURL) {

        // Later calls return early, so only one ResultListener is ever added.
        if(initialized) return true;
            // If initialization fails, initialized stays false and no listener is added.
            if (authObject.initialize(context, svURL) == false)
                return false;
            initialized = true;


            authObject.addListener(new ResultListener() {

                @Override
                public void onResponseRegistration(Object idPso, String message, Error error) {
                    // On success, the library message goes to the host as a new step. On failure,
                    // the flow ends with the library error.
                    if ( error == Error.NO_ERROR)
                        callbackRequest(FidoTransaction.FidoResponseRegiserDeivce, message);
                    else
                    {   callBackResult(); }
                }

                @Override
                public void onResponseSecretKey(Object idPso, Error error) {

                    // These five outcomes end the login or restore flow. Any other outcome moves
                    // on to the session request.
                    switch (error) {
                        case DEVICE_KEYSTORE_KEY_DELETED:
                        case DEVICE_FINGERPRINT_PROCESS_FINGPRINT_CANCEL:
                        case DEVICE_FINGERPRINT_INFO_IS_MODIFIED:
                        case DEVICE_FINGERPRINT_MAX_TRY_FAILED:
                        case DEVICE_FINGERPRINT_LOCKED_FAILED:
                            callBackResult(); return;

                        default:
                            // Uses the device field that login or restoreBioInfo set.
                            String request = authObject.requestSession(device.toInteger());
                            if( request != null && request.length()>0 )
                                callbackRequest(FidoTransaction.FidoRequestSession, request);
                            else
                                callBackResult();
                    }
                }

                @Override
                public void onResponseAuthentication(Object idPso, String message, Error error) {
                    HashMap<String, Object> item = new HashMap<>();
                    if ( error == Error.NO_ERROR) {
                        String FIDO_AUTH = LinkData.getData("&PCFIDO_AUTHCODE");
                        String FIDO_ISBANK = LinkData.getData("&PCFIDO_ISBANK");
                        String FIDO_ISQR = LinkData.getData("&PCFIDO_ISQR");
                        // When LinkData has an auth code and its bank flag is "1", the code is
                        // written into the JSON string stored inside the message. The QR flag
                        // chooses which field receives it. The inner object is saved back as a
                        // string, not as a nested object. If parsing fails, the message is kept as
                        // it is.
                        if(!FIDO_AUTH.isEmpty() && FIDO_ISBANK.equals("1")) {
                            JSONObject objJsonResult = null;
                            try {
                                objJsonResult = new JSONObject(message);
                                JSONObject innerJson = new JSONObject(objJsonResult.getString(UpdateUtil.decodeString("")));
                                if(FIDO_ISQR.equals("1")) {
                                    innerJson.put(decodeString(""), FIDO_AUTH);
                                } else {
                                    innerJson.put(UpdateUtil.decodeString(""), FIDO_AUTH);
                                }
                                objJsonResult.put(decodeString(""), innerJson.toString());
                                message = objJsonResult.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The authentication flow ends here; no further host round trip follows.
                        item.put(UpdateUtil.decodeString(""), message);
                        callBackResultWithDic(item);
                    }
                    else
                    {   callBackResult(); }
                }

                @Override
                public void onResponseFullSignature(Object idPso, String message, Error error) {
                    // Only these four outcomes end the flow early. DEVICE_KEYSTORE_KEY_DELETED
                    // falls through to the default case here.
                    switch (error) {
                        case DEVICE_FINGERPRINT_PROCESS_FINGPRINT_CANCEL:
                        case DEVICE_FINGERPRINT_INFO_IS_MODIFIED:
                        case DEVICE_FINGERPRINT_MAX_TRY_FAILED:
                        case DEVICE_FINGERPRINT_LOCKED_FAILED:
                            callBackResult(); return;

                        default:

                            HashMap<String, Object> item = new HashMap<>();
                            // The stored payload and reply are cleared before the message is
                            // checked, whatever the outcome.
                            pendingData = null;
                            pendingSignData = null;
                            if ( message != null && message.length()>0 ) {
                                item = new HashMap<>();
                                item.put(decodeString(""), message);
                                callBackResultWithDic(item);
                            }
                            else
                                callBackResult();
                            break;
                    }
                }

                @Override
                public void onRequestDeregistration(Object idPso, String message, Error error) {
                    // An empty message ends the flow. Otherwise the message goes to the host, and
                    // its reply reaches resultDeregistration.
                    if ( message == null || message.equals("")){
                        callBackResult();
                        return;
                    }

                    if ( error == Error.NO_ERROR)
                        callbackRequest(FidoTransaction.FidoRequestDeregisterDevice, message);
                    else
                    {   callBackResult(); }
                }

            });

        return  initialized;
    }

    /**
     * process the data on the basis of a transaction code .
     * @param item	   a callback data
     * @return {@link boolean}
     */
    public boolean processCallbackData(HashMap<String, Object> item) {

        // The host's reply is read from the item under a helper-produced key and used as the
        // message for every case.
        String errorMsg = "",resultCode, message;

        resultCode = (String) item.get(GridInfoCell.decodeString(""));
        message = resultCode;

        // Dispatches on the transaction set by the last callbackRequest. FidoRequestSignDataPinNo
        // has no case and returns false, so the PIN for a SoftOTP signature must be given through
        // processPinNo.
        switch (transaction)
        {
            case FidoRequestRegisterDevice:
                // The library answers asynchronously through onResponseRegistration.
                authObject.responseRegistration(null, message, pin); break;

            case FidoResponseRegiserDeivce:
            {
                authObject.resultRegistration(message);
                callBackResult();
            }
            break;

            case FidoRequestSecretKey:
                // Uses the secret stored by login or restoreBioInfo. The library continues in
                // onResponseSecretKey.
                authObject.responseSecretKey(null, message, pin);    break;

            case FidoRequestSession: {

                message = authObject.responseSession(message);


                String FIDO_AUTH = LinkData.getData("&PCFIDO_AUTHCODE");
                String FIDO_ISBANK = LinkData.getData("&PCFIDO_ISBANK");
                String FIDO_ISQR = LinkData.getData("&PCFIDO_ISQR");
                // The auth code is inserted here when the bank flag is "0", and in
                // onResponseAuthentication when it is "1", so only one of the two places applies
                // for a given flag.
                if (!FIDO_AUTH.isEmpty() && FIDO_ISBANK.equals("0")) {
                    JSONObject objJsonResult = null;
                    try {
                        objJsonResult = new JSONObject(message);

                        JSONObject innerJson = new JSONObject(objJsonResult.getString(GoogleTagManager.decodeString("")));
                        if (FIDO_ISQR.equals("1")) {
                            innerJson.put(GridInfoCell.decodeString(""), FIDO_AUTH);
                        } else {
                            innerJson.put(GoogleTagManager.decodeString(""), FIDO_AUTH);
                        }
                        objJsonResult.put(GridInfoCell.decodeString(""), innerJson.toString());
                        message = objJsonResult.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // An empty session message ends the flow with the library error. Otherwise it goes
                // to the host for the last login step.
                if (message != null && message.length() > 0) {
                    callbackRequest(FidoTransaction.FidoResponseSession, message);
                }else {

                    callBackResult();
                }

                break;
            }
            case FidoResponseSession: {

                // The key is kept in userKey so that later verification results can include it.
                ResultValues result =  authObject.resultSession(message);
                if ( authObject.getError()== Error.NO_ERROR ) {

                    item = new HashMap<>();
                    userKey = result.getUserKEY();
                    item.put(GoogleTagManager.decodeString(""), userKey);
                    callBackResultWithDic(item);
                }
                else
                    callBackResult();

                break;
            }
            case FidoRequestAuthData:
                authObject.responseAuthentication(null, message, pendingData, pin);    break;
            case FidoRequestSignData:
                // For SoftOTP, the reply is stored and the host is asked for a PIN with empty
                // data. processPinNo resumes the signature. Other devices sign at once.
                if( loggedinDevice == FidoDevice.FidoDeviceSoftOTP ) {
                    pendingSignData = message;
                    callbackRequest(FidoTransaction.FidoRequestSignDataPinNo, "");
                }
                else {
                    // FullSignature does not require a PIN, so an empty String is passed.
                    authObject.responseFullSignature(null, message, pendingData, "");
                }
                break;

            case FidoRequestSignVerification:{

                item = new HashMap<>();

                // Turns the reply into "0" or an error number, as shown in
                // getResultSignVerification.
                errorMsg = getResultSignVerification(message);
                item.put(GridInfoCell.decodeString(""), errorMsg);
                item.put(GoogleTagManager.decodeString(""), userKey);
                callBackResultWithDic(item);
            }
                break;

            case FidoRequestDeregisterDevice:
                {
                    // Deregistration ends here, and the library's error value is reported.
                    authObject.resultDeregistration(message);
                    callBackResult();
                }
                break;

            default: return false;
        }

        return true;
    }

    /**
     * process the pin for a signature data.
     * @param pin	   pin number
     * @return {@link boolean}
     */
    public boolean processPinNo(String pin) {
        HashMap<String, Object> item;

        // Acts only during a signing process. In every other process the PIN is ignored. The
        // return value is false on every path, so callers learn the outcome only through the
        // callbacks.
        if ( currentProcess == FidoProcess.FidoProcessSignData ||
                currentProcess == FidoProcess.FidoProcessBioSign ) {

            if ( pin.length() > 0 ) {
                item = new HashMap<>();
                // Resumes the signature held since the FidoRequestSignData reply. The outcome
                // arrives in onResponseFullSignature.
                authObject.responseFullSignature(null, pendingSignData, pendingData, pin);
            }
            else {
                item = new HashMap<>();
                // An empty PIN ends the flow with a helper-produced value, and the library is not
                // called.
                item.put(GridInfoCell.decodeString(""), GoogleTagManager.decodeString(""));
                callBackResultWithDic(item);
            }
        }


        return false;
    }

    public Error getError(){
        return authObject.getError();
    }
    /**
     * Numeric form of the library error. callBackResultWithDic treats 0 as success when marking a
     * login.
     */
    private int getErrorValue() {
        return authObject.getError().getValue()   ;
    }
    public Map<Integer,String>  discover(){
        return authObject.discover();
    }
    public boolean isDeviceRegistered(FidoDevice device){
        return authObject.isDeviceReg(device.toInteger());
    }
    public boolean isDeviceAvailable(FidoDevice device){
        return authObject.isDeviceAvailable(device.toInteger());
    }
    public void setDebug(boolean isDebug){
        authObject.setDebug(isDebug);
    }
    /**
     * If both devices are registered, the fingerprint device is chosen.
     */
    public FidoDevice getValidDevice() {

        if( isDeviceRegistered(FidoDevice.FidoDeviceFingerPrint) )
            return FidoDevice.FidoDeviceFingerPrint;
        else if( isDeviceRegistered(FidoDevice.FidoDeviceSoftOTP) )
            return FidoDevice.FidoDeviceSoftOTP;
        return FidoDevice.FidoDeviceNone;
    }
    public String  getCurrentDeviceStr() { return stringWithDevice(device); }
    public String  getCurrentProcessStr() {return stringWithProcess(currentProcess);}

    /**
     * True from a successful login until logout or init.
     */
    public boolean isLoggedinDevice() {
        return loggedinDevice != FidoDevice.FidoDeviceNone;
    }

    /**
     * Runs synchronously in the library, with no server round trip and no callback.
     */
    public boolean deRegDevice(FidoDevice rDevice){
        return authObject.deregDevice(rDevice.toInteger());
    }

    /**
     * Reads the key from the library, not from the userKey field cached at login.
     */
    public String getUserkey() { return authObject.getUserKey();}
    public String getRCertExpDate(){return authObject.getRCertExpDate();}

    public String getResultSignVerification(String message){

        String resultCode;
        if( message.length() >= 6) {
            resultCode = message.substring(2, 6);
        }else{
            resultCode =  "";
        }
        // Characters 2 to 5 are compared with SUCCESS_CODE. For example, "xx6200" gives "0".
        // "xx1234" gives 1234 + 1109112 = 1110346. A reply shorter than six characters gives -1 +
        // 1109112 = 1109111.
        return resultCode.equals(SUCCESS_CODE) ?  "0" : String.valueOf(Integer.valueOf( resultCode.length() > 0 ? Integer.valueOf(resultCode) : -1 ) + 1109112);

    }

}
