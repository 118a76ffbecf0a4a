/*
 * Drives a FIDO login through FidoAuthManager. onStart picks a device, reads a stored PIN and
 * begins device login, then processFidoLoginResult moves the flow on each time a stage reports
 * back. A login or local-auth stage leads to signing a challenge through sendAuthData, a signing
 * stage leads to verification, and a verify-sign stage ends with sendResult(0). Client errors and
 * authenticator error codes become sendResult calls with error codes, and some codes retry by PIN
 * check or fingerprint. fidoDevice, pinCode and fidoProcess carry state from onStart into the
 * callback.
 */
package com.valreza.mainlib.job;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.AppApplication;
import com.ixlevia.main.DataStore;
import com.ixlevia.main.ResultCallback;
import com.ixlevia.main.XmlJsonConverter;
import com.ixlevia.main.XorTextDecoderAlt;

import java.util.HashMap;
import java.util.List;

public class FidoLoginJob extends BaseJob implements FidoAuthManager.FidoLoginEventListener, ResultCallback {

    @Override
    public void processShowFidoProgress() {

    }

    /**
     * Stage reported by the last result map; FidoProcessNone when the map has no stage entry.
     */
    FidoEnum.FidoProcess fidoProcess = null;

    /**
     * Device chosen in onStart; later branches compare against it, for example fingerprint sends a
     * main-activity message and soft OTP allows the PIN-check retry.
     */
    FidoEnum.FidoDevice fidoDevice = null;

    /**
     * PIN read from DataStore in onStart; it stays empty when nothing is stored, which also rules
     * out switching to soft OTP.
     */
    String pinCode = "";

    @Override
    public void onPrepare() {
        super.onPrepare();
        setTrName(XmlJsonConverter.unscramble((Object) ""));
    }

    @Override
    public void onStart() {
        super.onStart();

        fidoDevice = FidoAuthManager.getInstance()._neoAuth.getValidDevice();
        // With no valid device the job only shows a toast and returns, without sending any result.
        if(fidoDevice == FidoEnum.FidoDevice.FidoDeviceNone) {
            Toast.makeText(getContext(), XorTextDecoderAlt.decode(""), Toast.LENGTH_LONG).show();
            return;
        }

        // The stored value is cast to String, so a value of another type would throw
        // ClassCastException.
        Object o = DataStore.getInstance().get(XmlJsonConverter.unscramble((Object) ""));
        if(o != null){
            pinCode = (String) o;
        }else{
            pinCode = "";
        }



        // A stored PIN makes soft OTP the preferred device. Example: valid device is fingerprint,
        // PIN is non-empty and soft OTP is registered, so fidoDevice becomes soft OTP.
        if(pinCode.length() > 0 && fidoDevice != FidoEnum.FidoDevice.FidoDeviceSoftOTP && FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP)){
            fidoDevice = FidoEnum.FidoDevice.FidoDeviceSoftOTP;
        }

        // Device login starts when this app's own activity is on top; otherwise only soft OTP goes
        // ahead and any other device does nothing.
        ComponentName isTopActivity = findTopActivity(this.getContext());
        if(isTopActivity != null  && isTopActivity.getPackageName() != null && isTopActivity.getPackageName().equals(getContext().getApplicationContext().getPackageName())) {
            FidoAuthManager.getInstance().fidoLoginDevice(fidoDevice, pinCode, this);
        }
        else {
            if(fidoDevice == FidoEnum.FidoDevice.FidoDeviceSoftOTP) {
                FidoAuthManager.getInstance().fidoLoginDevice(fidoDevice, pinCode, this);
            }
        }
    }

    /**
     * The application context must be an AppApplication, or the cast throws; the result is null
     * when no top activity is known.
     */
    protected ComponentName findTopActivity(Context context){
        AppApplication application = (AppApplication)context.getApplicationContext();
        ComponentName topActivity = null;
        if(application != null){
            topActivity = application.getTopActivity();
        }

        return topActivity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResult(int resultType, String trName) {

    }


    @Override
    public void onDetailedResult(int resultType, String trName, int errorType, String errorMessage, String errorCode) {
        // Type 1 sets errorOccurred and shows an alert, type 2 only sets the flag, and type 3 or
        // any other value does nothing.
        switch (errorType) {
            case 1:
                errorOccurred = true;

                Util.showAlert(getContext(), XmlJsonConverter.unscramble((Object) ""), XorTextDecoderAlt.decode(""));
                break;

            case 2:
                if(errorType == 2) {
                    errorOccurred = true;
                }
                break;

            case 3:
            break;
        }
    }

    @Override
    public void processFidoLoginResult(HashMap<String, Object> resultData) {

        // Each value is read only when the map has its key; otherwise it defaults to an empty
        // string, FidoProcessNone or null.
        String neoAuthErrorCode = resultData.containsKey(XmlJsonConverter.unscramble((Object) "")) ? (String)resultData.get(XorTextDecoderAlt.decode("")) : "";
        String clientErrorMsg = resultData.containsKey(XmlJsonConverter.unscramble((Object) ""))?(String)resultData.get(XorTextDecoderAlt.decode("")) : "";
        String loginResult = resultData.containsKey(XmlJsonConverter.unscramble((Object) "")) ? (String)resultData.get(XorTextDecoderAlt.decode("")) : "";
        fidoProcess = resultData.containsKey(XmlJsonConverter.unscramble((Object) "")) ? (FidoEnum.FidoProcess)resultData.get(XorTextDecoderAlt.decode("")) : FidoEnum.FidoProcess.FidoProcessNone;
        FidoEnum.FidoClientError clientErrorCode = resultData.containsKey(XmlJsonConverter.unscramble((Object) "")) ? (FidoEnum.FidoClientError)resultData.get(XorTextDecoderAlt.decode("")) : null;

        // Any client error other than FidoClientOk ends the flow with error 105; not-logged-in and
        // not-ready get their own messages and every other error keeps the general one.
        if(clientErrorCode != null && clientErrorCode != FidoEnum.FidoClientError.FidoClientOk) {
            String errorMsg = XmlJsonConverter.unscramble((Object) "");
            switch(clientErrorCode) {
                case FidoClientNotLoggedIn:
                    errorMsg = XorTextDecoderAlt.decode("");
                break;
                case FidoClientNotReady:
                    errorMsg = XmlJsonConverter.unscramble((Object) "");
                break;
                default:
                break;
            }

            sendResult(3, 105, 0, errorMsg);
            return;
        }

        // An empty authenticator error code means the stage succeeded, so the next step depends on
        // fidoProcess.
        if(neoAuthErrorCode.equals("")) {
            if(fidoProcess == FidoEnum.FidoProcess.FidoProcessLogin
                    || fidoProcess == FidoEnum.FidoProcess.FidoProcessLocalAuth ) {

                // Without this stored value the job fails with sendResult(3, 10, 1) before any
                // challenge is signed.
                String ctsv = LinkData.getDataClear(XorTextDecoderAlt.decode(""), true);
                if(ctsv.equals("")) {
                    sendResult(3, 10, 1);
                    return;
                }

                if(fidoDevice == FidoEnum.FidoDevice.FidoDeviceFingerPrint) {
                    Util.getMainActivity().sendMessage(2,0, 0);
                }

                String cts = "";

                // An empty login result ends with error 105 carrying the client error message.
                if(loginResult.length() <= 0){
                    sendResult(3, 105, 0, clientErrorMsg);
                    return;
                }

                // This job is registered as the login event listener before auth data is
                // requested. In the else branch a challenge is sent only when the second lookup is
                // empty, and its value is then read from LinkData.
                if(LinkData.getData(XmlJsonConverter.unscramble((Object) "")).equals("")) {
                    FidoAuthManager.getInstance().setFidoLoginEventListener(this);
                    sendAuthData(XorTextDecoderAlt.decode(""));
                }else{

                    if(LinkData.getData(XmlJsonConverter.unscramble((Object) "")).equals("")) {
                        cts = LinkData.getDataClear(XorTextDecoderAlt.decode(""), true);

                        FidoAuthManager.getInstance().setFidoLoginEventListener(this);
                        sendAuthData(cts);
                    }
                }
            }
            else if(fidoProcess == FidoEnum.FidoProcess.FidoProcessAuthData || fidoProcess == FidoEnum.FidoProcess.FidoProcessBioSign) {
                // Signed data from the auth-data or bio-sign stage is passed on for verification,
                // with the verify-sign stage as the next step.
                String signedData = resultData.containsKey(XmlJsonConverter.unscramble((Object) "")) ? (String)resultData.get(XorTextDecoderAlt.decode("")) : "";
                FidoAuthManager.getInstance().fidoVerifySignedData(signedData, FidoEnum.FidoProcess.FidoProcessVerifySign);
            }
            else if(fidoProcess == FidoEnum.FidoProcess.FidoProcessVerifySign) {
                sendResult(0);
            }
        }
        else {
            //FIDO ERROR
            sendResult(4, 114,0);
            // Result 114 is sent first for every authenticator error; the lookup below may add a
            // second result. A null lookup adds error 105, a list adds one when it has at least
            // two entries, and anything else adds nothing.
            Object errorList = FidoAuthManager.getInstance().getNeoAuthError(neoAuthErrorCode);

            if(errorList == null) {
                // When the client message is empty, a fallback text is put into the format string
                // instead.
                sendResult(3, 105, 0, String.format(XorTextDecoderAlt.decode(""), clientErrorMsg.length() <= 0 ? XmlJsonConverter.unscramble((Object) "") : clientErrorMsg));
            }
            else {
                if(errorList instanceof List) {
                    if(((List)errorList).size() >= 2) {
                        // Entry 1 holds the message and entry 2 the code; with exactly two entries
                        // the code is empty and the last branch applies.
                        String message = ((List)errorList).get(1).toString();
                        String code = ((List)errorList).size() > 2 ? ((List)errorList).get(2).toString() : "";

                        if(code.equals(XorTextDecoderAlt.decode(""))) {

                            // For this code a registered soft OTP device gives result 104;
                            // otherwise the message is shown as error 105.
                            if(FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP)) {
                                sendResult(4, 104, 0);
                            }
                            else {
                                sendResult(3, 105, 0, message);
                            }

                        }
                        else if(code.equals(XmlJsonConverter.unscramble((Object) ""))) {
                            // The retry path runs only when this config value is non-empty. It
                            // clears a LinkData entry, then tries the PIN check when soft OTP is
                            // both registered and chosen, or fingerprint when a key exists.
                            // Failing both, it sends result 111 if soft OTP is registered, else
                            // error 105.
                            String localType = ConfigUtil.getString(XorTextDecoderAlt.decode(""), "");
                            if(!TextUtils.isEmpty(localType))
                            {
                                LinkData.setData(XmlJsonConverter.unscramble((Object) ""), "");

                                if (FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP) && fidoDevice == FidoEnum.FidoDevice.FidoDeviceSoftOTP) {
                                    FidoAuthManager.getInstance().fidoPinCheck(pinCode, this);
                                } else if (FidoAuthManager.getInstance()._neoAuth.checkFPKey()) {
                                    FidoAuthManager.getInstance().fingerprintAuth(this);
                                } else {
                                    if (FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP)) {
                                        sendResult(4, 111, 1);
                                    } else {
                                        sendResult(3, 105, 0, message);
                                    }
                                }

                            }else{
                                sendResult(3, 105, 0, message);
                            }
                        }
                        else if(code.equals(XorTextDecoderAlt.decode(""))) {
                            sendResult(3, 105, 0, message);
                        }
                        else if(neoAuthErrorCode.equals(XmlJsonConverter.unscramble((Object) ""))) {
                            sendResult(4, 109, 1);
                        }
                        else {
                            sendResult(3, 105, 0, message);
                        }
                    }
                }
            }
        }
    }


    /**
     * The challenge is turned into bytes with the platform default charset and starts the
     * auth-data stage.
     */
    public void sendAuthData(String challenge) {
        if(FidoAuthManager.getInstance() != null) {
            FidoAuthManager.getInstance().fidoAuthData(challenge.getBytes(), null, FidoEnum.FidoProcess.FidoProcessAuthData);
        }
    }
}
