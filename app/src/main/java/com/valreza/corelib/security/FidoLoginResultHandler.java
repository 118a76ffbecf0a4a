/*
 * Handles the outcome of each FIDO login step and starts the next one through FidoAuthManager. On
 * success, the login step leads to auth data, auth data or biometric signing leads to signature
 * verification, and verification ends with a form event carrying the result data. A non-empty
 * result code may trigger form events or deregister devices, depending on the details returned by
 * getNeoAuthError, and then fires a form event with the code and a message. A client-side error
 * fires a form event with an empty code.
 */
package com.valreza.corelib.security;

import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.util.DrawUtil;

import java.util.HashMap;
import java.util.List;

class FidoLoginResultHandler implements FidoAuthManager.FidoLoginEventListener {
    final FidoAuthManager authManager;

    FidoLoginResultHandler(FidoAuthManager fidoAuthManager) {
        this.authManager = fidoAuthManager;
    }

    @Override // FidoAuthManager.FidoLoginEventListener
    public void processShowFidoProgress() {
    }

    @Override // FidoAuthManager.FidoLoginEventListener
    public void processFidoLoginResult(HashMap<String, Object> hashMap) {
        FidoEnum.FidoClientError fidoClientError;
        // Each entry falls back to a default when its key is missing: an empty string,
        // FidoProcessNone, or a null client error.
        String resultCode = !hashMap.containsKey(DrawUtil.decodeXorString("")) ? "" : (String) hashMap.get(GifPlayer.openStream(""));
        String resultMessage = !hashMap.containsKey(DrawUtil.decodeXorString("")) ? "" : (String) hashMap.get(GifPlayer.openStream(""));
        String resultData = !hashMap.containsKey(DrawUtil.decodeXorString("")) ? "" : (String) hashMap.get(GifPlayer.openStream(""));
        FidoEnum.FidoProcess fidoProcess = !hashMap.containsKey(DrawUtil.decodeXorString("")) ? FidoEnum.FidoProcess.FidoProcessNone : (FidoEnum.FidoProcess) hashMap.get(GifPlayer.openStream(""));
        if (hashMap.containsKey(DrawUtil.decodeXorString(""))) {
            fidoClientError = (FidoEnum.FidoClientError) hashMap.get(GifPlayer.openStream(""));
        } else {
            fidoClientError = null;
        }
        // A null client error counts the same as FidoClientOk; only then is resultCode checked,
        // and an empty code means the step succeeded.
        if (fidoClientError == null || fidoClientError == FidoEnum.FidoClientError.FidoClientOk) {
            if (resultCode.equals("")) {
                if (fidoProcess == FidoEnum.FidoProcess.FidoProcessLogin) {
                    // With non-empty resultData the flow goes on to the auth-data step; without it
                    // the login ends with a form event.
                    if (resultData.length() > 0) {
                        byte[] bytes = GifPlayer.openStream("").getBytes();
                        authManager.fidoAuthData(bytes, null, FidoEnum.FidoProcess.FidoProcessAuthData);
                        return;
                    }
                    authManager.fireFormEvent(resultCode, String.format(DrawUtil.decodeXorString(""), resultMessage));
                    return;
                } else if (fidoProcess == FidoEnum.FidoProcess.FidoProcessAuthData || fidoProcess == FidoEnum.FidoProcess.FidoProcessBioSign) {
                    // Missing signed data is passed on as an empty string rather than null.
                    String signedData = hashMap.containsKey(GifPlayer.openStream("")) ? (String) hashMap.get(DrawUtil.decodeXorString("")) : "";
                    authManager.fidoVerifySignedData(signedData, FidoEnum.FidoProcess.FidoProcessVerifySign);
                    return;
                } else if (fidoProcess == FidoEnum.FidoProcess.FidoProcessVerifySign) {
                    authManager.fireFormEvent(resultCode, resultData);
                    return;
                } else {
                    // Any other process, FidoProcessNone included, ends here without a form event.
                    return;
                }
            }
            // A non-empty result code is an error: log out and react to the error details
            authManager._neoAuth.logout();
            Object neoAuthError = authManager.getNeoAuthError(resultCode);
            // The error details are used only when they are a List of at least two entries: a
            // Boolean deregister flag, the message to show, and an optional error type that
            // defaults to an empty string.
            if (neoAuthError != null && (neoAuthError instanceof List)) {
                List list = (List) neoAuthError;
                if (list.size() >= 2) {
                    boolean needsDeregister = ((Boolean) list.get(0)).booleanValue();
                    resultMessage = list.get(1).toString();
                    String errorType = list.size() > 2 ? list.get(2).toString() : "";
                    if (errorType.equals(GifPlayer.openStream(""))) {
                        // This event is triggered only while a soft OTP device is still
                        // registered.
                        if (authManager._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP)) {
                            authManager.formManager.triggerEvent(DrawUtil.decodeXorString(""), GifPlayer.openStream(""), "");
                        }
                    } else if (errorType.equals(DrawUtil.decodeXorString(""))) {
                        authManager.formManager.triggerEvent(GifPlayer.openStream(""), DrawUtil.decodeXorString(""), "");
                    } else if (errorType.equals(GifPlayer.openStream(""))) {
                        authManager._neoAuth.deRegDevice(FidoEnum.FidoDevice.FidoDeviceFingerPrint);
                    } else if (needsDeregister) {
                        if (errorType.equals("")) {
                            authManager._neoAuth.deRegDevice(FidoEnum.FidoDevice.FidoDeviceFingerPrint);
                        } else {
                            authManager._neoAuth.deregisterDeviceAll();
                        }
                    }
                }
            }
            FidoAuthManager fidoAuthManager = authManager;
            // An empty message, whether from the result or from the error details, is replaced
            // with a default text.
            if (resultMessage.length() <= 0) {
                resultMessage = DrawUtil.decodeXorString("");
            }
            fidoAuthManager.fireFormEvent(resultCode, resultMessage);
            return;
        }
        String errorMessage = DrawUtil.decodeXorString("");
        // NotLoggedIn and NotReady each get their own message; any other client error keeps the
        // default message.
        if (fidoClientError != FidoEnum.FidoClientError.FidoClientNotLoggedIn) {
            if (fidoClientError == FidoEnum.FidoClientError.FidoClientNotReady) {
                errorMessage = DrawUtil.decodeXorString("");
            }
        } else {
            errorMessage = GifPlayer.openStream("");
        }
        authManager.fireFormEvent("", errorMessage);
    }
}
