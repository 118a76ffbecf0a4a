/*
 * Runs a FIDO login step as a job. Outside failover mode, onExecute picks a registered
 * authenticator and starts a device login through the shared FidoAuthManager; in failover mode it
 * asks for signed auth data instead. Each result comes back through processFidoLoginResult, which
 * turns client errors and authenticator error codes into step notifications, retries or
 * finishWithError. On a successful login it stores the result data and sends it as a data request.
 * Request outcomes arrive in onResult and onDetailedResult. The hasError flag they share decides
 * whether the login transaction is followed up, and onStop detaches the listener.
 */
package com.valreza.mainlib.job;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.valreza.corelib.TrDefine;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.ixlevia.main.ConfigData;
import com.ixlevia.main.DataStore;
import com.ixlevia.main.Job2;
import com.ixlevia.main.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FidoLoginJob2 extends BaseJob
implements FidoAuthManager.FidoLoginEventListener,
ResultCallback {

    // Fido variables
    private String savedPin = "";
    /**
     * Set again on every result from the result map, defaulting to FidoProcessNone; it picks which
     * success or retry branch runs.
     */
    FidoEnum.FidoProcess fidoProcess = null;
    /**
     * Chosen in onExecute, saved to SessionInfo as the logged-in device after a successful login,
     * and picked again after a bio-info restore.
     */
    FidoEnum.FidoDevice fidoDevice = null;

    @Override
    public void onStart() {
        super.onStart();
        startTr(Job2.decodeText(""));
    }

    @Override
    public void onExecute() {
        super.onExecute();

        // Fido
        fidoDevice = FidoAuthManager.getInstance()._neoAuth.getValidDevice();
        // Only failover mode skips the device login and falls through to the auth-data request at
        // the end.
        if (!isFailoverMode) {
            if (fidoDevice == FidoEnum.FidoDevice.FidoDeviceNone) {
                Toast.makeText(this.getContext(), ConfigData.decodeXor(""), Toast.LENGTH_LONG).show();
                // Step 3/102 reports that no device is available, and execution stops without
                // starting a login.
                notifyStep(3, 102, 0);
                return;
            }
            Object object = DataStore.getInstance().get(Job2.decodeText(""));
            if (object != null) {
                savedPin = (String) object;
            } else savedPin = "";
            // When a PIN was saved, soft OTP is preferred if it is registered, so the PIN can be
            // used. For example, if fingerprint is the valid device, a PIN is saved and soft OTP
            // is registered, the login uses soft OTP.
            if (savedPin.length() > 0) {
                if (fidoDevice != FidoEnum.FidoDevice.FidoDeviceSoftOTP) {
                    if (FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP))
                        fidoDevice = FidoEnum.FidoDevice.FidoDeviceSoftOTP;
                }
            }
            // Clears the logged-in device and a stored value first, so state from an earlier login
            // does not survive a login that fails.
            SessionInfo.getInstance().setFidoLoggedinDevice(FidoEnum.FidoDevice.FidoDeviceNone);
            DataStore.getInstance().put(ConfigData.decodeXor(""), "");
            // Passing this job as listener makes the outcome arrive later in
            // processFidoLoginResult.
            FidoAuthManager.getInstance().fidoLoginDevice(fidoDevice, savedPin, this);
            return;
        }
        this.requestFidoAuthData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detached so manager events that arrive after the job stops no longer reach it.
        FidoAuthManager.getInstance().setFidoLoginEventListener(null);
    }

    @Override
    public void processFidoLoginResult(HashMap<String, Object> stringObjectHashMap) {
        // Each field is read only when its key is present; absent fields keep these defaults.
        FidoEnum.FidoClientError clientError = null;
        String errorCode = "";
        String errorMessage = "";
        String resultData = "";
        if (stringObjectHashMap.containsKey(Job2.decodeText("")))
            errorCode = (String) stringObjectHashMap.get(ConfigData.decodeXor(""));
        if (stringObjectHashMap.containsKey(Job2.decodeText("")))
            errorMessage = (String) stringObjectHashMap.get(ConfigData.decodeXor(""));
        if (stringObjectHashMap.containsKey(Job2.decodeText("")))
            resultData = (String) stringObjectHashMap.get(ConfigData.decodeXor(""));
        if (stringObjectHashMap.containsKey(Job2.decodeText("")))
            this.fidoProcess = (FidoEnum.FidoProcess) stringObjectHashMap.get(ConfigData.decodeXor(""));
        else this.fidoProcess = FidoEnum.FidoProcess.FidoProcessNone;
        if (stringObjectHashMap.containsKey(Job2.decodeText("")))
            clientError = (FidoEnum.FidoClientError) stringObjectHashMap.get(ConfigData.decodeXor(""));
        // A client error outranks any error code. The job finishes with error 105/1 and clears the
        // logged-in device. Errors not listed in the switch keep the default text in s.
        if (clientError != null && clientError != FidoEnum.FidoClientError.FidoClientOk) {
            String s = Job2.decodeText("");
            switch (clientError) {
                case FidoClientNotLoggedIn:
                    s = ConfigData.decodeXor(""); break;
                case FidoClientNotReady:
                    s = Job2.decodeText(""); break;
                case FidoClientOk:
                default:
                    break;
            }
            String error = String.format(ConfigData.decodeXor(""), s);
            this.finishWithError(105,
                                 1,
                                 error, JobLoginType.NORMAL);
            SessionInfo.getInstance().setFidoLoggedinDevice(FidoEnum.FidoDevice.FidoDeviceNone);
            return;
        }
        // A non-empty error code logs the authenticator out, reports step 4/114, and is then
        // translated by getNeoAuthError.
        if (!errorCode.equals("")) {
            FidoAuthManager.getInstance()._neoAuth.logout();
            notifyStep(4, 114, 0);

            Object object = FidoAuthManager.getInstance().getNeoAuthError(errorCode);
            if (object != null) {
                if ((object instanceof List)) {
                    List list = (List)object;
                    // The translation is expected as a list of a Boolean success flag, a message
                    // and an optional result code. A two-element list gives an empty resultCode.
                    // Shorter lists and non-list values skip this whole block.
                    if (list.size() >= 2) {
                        boolean success = (Boolean)list.get(0);
                        String message = list.get(1).toString();
                        String resultCode = list.size() > 2 ? list.get(2).toString() : "";
                        // For this code, an error is shown only if soft OTP is not registered;
                        // otherwise step 4/104 lets the user carry on.
                        if (resultCode.equals(Job2.decodeText(""))) {
                            if (FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP))
                                notifyStep(4, 104, 0);
                            else {
                                String error = String.format(ConfigData.decodeXor(""), message);
                                this.finishWithError(105,
                                                     1,
                                                     error, JobLoginType.NORMAL);
                            }
                        }
                        else if (resultCode.equals(Job2.decodeText(""))) {
                            // In normal mode only a failed login is retried with another factor,
                            // and only if a local PIN is configured. In failover mode the failover
                            // status is set and auth data is requested again, but only if the
                            // failed process was auth data.
                            if (!isFailoverMode) {
                                if (this.fidoProcess == FidoEnum.FidoProcess.FidoProcessLogin) {
                                    String localPin = ConfigUtil.getString(ConfigData.decodeXor(""), "");
                                    if (Util.isEmptyString(localPin))
                                        this.finishWithError(105,
                                                             1, message, JobLoginType.NORMAL);
                                    else {
                                        DataStore.getInstance().put(Job2.decodeText(""), "");
                                        // Fallback order: a soft-OTP PIN check when this login
                                        // used soft OTP, then fingerprint if its key checks out,
                                        // then step 4/111/1 when soft OTP is registered, else an
                                        // error.
                                        if (FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP) &&
                                            this.fidoDevice == FidoEnum.FidoDevice.FidoDeviceSoftOTP)
                                            FidoAuthManager.getInstance().fidoPinCheck(this.savedPin, this);
                                        else if (FidoAuthManager.getInstance()._neoAuth.checkFPKey())
                                            FidoAuthManager.getInstance().fingerprintAuth(this);
                                        else if (FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP))
                                            notifyStep(4, 111, 1);
                                        else {
                                            finishWithError(105,
                                                            1,
                                                            message, JobLoginType.NORMAL);
                                        }
                                    }
                                }
                                else {
                                    finishWithError(105,
                                                    1,
                                                    message, JobLoginType.NORMAL);
                                }
                            } else {
                                SessionInfo.getInstance().setFidoFailoverStatus(true);
                                if (this.fidoProcess == FidoEnum.FidoProcess.FidoProcessAuthData)
                                    requestFidoAuthData();
                            }
                        }
                        else if (resultCode.equals(ConfigData.decodeXor(""))) {
                            // Below API 30 the fingerprint device is deregistered and the job ends
                            // with detail 12. From API 30 on, the fingerprint key is updated and
                            // step 4/113 is reported.
                            if (Build.VERSION.SDK_INT < 30) {
                                FidoAuthManager.getInstance()._neoAuth.deRegDevice(FidoEnum.FidoDevice.FidoDeviceFingerPrint);
                                finishWithError(105,
                                                12,
                                                message, JobLoginType.NORMAL);
                            } else {
                                FidoAuthManager.getInstance()._neoAuth.updateFPKey();
                                notifyStep(4, 113, 0);
                            }
                        }
                        else if (success) {
                            if (resultCode.equals("")) {
                                if (FidoAuthManager.getInstance()._neoAuth.isDeviceRegistered(FidoEnum.FidoDevice.FidoDeviceSoftOTP))
                                    notifyStep(4, 111, 0);
                                else {
                                    finishWithError(105,
                                                    12,
                                                    message, JobLoginType.NORMAL);
                                }
                            } else {
                                FidoAuthManager.getInstance()._neoAuth.deregisterDeviceAll();
                                finishWithError(105,
                                                12,
                                                message, JobLoginType.NORMAL);
                            }
                        }
                        else {
                            finishWithError(105,
                                            1,
                                            message, JobLoginType.NORMAL);
                        }
                        // On a failed verify-sign, the message is also shown as an alert, on top
                        // of whatever branch ran above.
                        if (this.fidoProcess == FidoEnum.FidoProcess.FidoProcessVerifySign) {
                            Util.showAlert(this.getContext(), "", message);
                        }
                    }
                }
            }
            else {
                // A null translation falls back to a default message when the raw error message is
                // empty.
                if (errorMessage.length() <= 0) errorMessage = ConfigData.decodeXor("");
                String error = String.format(Job2.decodeText(""), errorMessage);
                finishWithError(105,
                                1,
                                error, JobLoginType.NORMAL);
            }
            // The logged-in device is left as it is while failover is active or FIDO is blocked;
            // otherwise it is cleared.
            if (SessionInfo.getInstance().getIsFidoFailoverStatus() || isFidoBlocked()) {
                return;
            }
            SessionInfo.getInstance().setFidoLoggedinDevice(FidoEnum.FidoDevice.FidoDeviceNone);
            return;
        }
        // Success path, reached only with no client error and an empty error code.
        if (this.fidoProcess == FidoEnum.FidoProcess.FidoProcessLogin ||
            this.fidoProcess == FidoEnum.FidoProcess.FidoProcessLocalAuth) {
            SessionInfo.getInstance().setFidoLoggedinDevice(this.fidoDevice);
            // Local auth replaces resultData with the value cached in config when one exists,
            // passed through Util.getString. A fresh login instead clears the failover status.
            if (this.fidoProcess == FidoEnum.FidoProcess.FidoProcessLocalAuth) {
                String encResultData = ConfigUtil.getString(Job2.decodeText(""), "");
                if (!TextUtils.isEmpty(encResultData))
                    resultData = Util.getString(encResultData);
            }
            else SessionInfo.getInstance().setFidoFailoverStatus(false);
            // The Util.setString form goes to config, where a later local auth reads it back, and
            // the plain value goes to DataStore before the request is sent. Empty data ends in
            // error 105/1.
            if (resultData.length() > 0) {
                String encData = Util.setString(resultData);
                ConfigUtil.setString(ConfigData.decodeXor(""), encData, false);

                DataStore.getInstance().put(Job2.decodeText(""), resultData);

                this.sendDataRequest(resultData);
            }
            else {
                String error = String.format(ConfigData.decodeXor(""), errorMessage);
                finishWithError(105,
                                1,
                                error, JobLoginType.NORMAL);
            }
        }
        else if (this.fidoProcess == FidoEnum.FidoProcess.FidoProcessAuthData ||
                 this.fidoProcess == FidoEnum.FidoProcess.FidoProcessBioSign) {
            // Auth-data and bio-sign results pass their signed data, or an empty string if it is
            // absent, on for verification. A result carrying FidoProcessVerifySign completes the
            // job below.
            String signedData = "";
            if (stringObjectHashMap.containsKey(Job2.decodeText("")))
                signedData = (String) stringObjectHashMap.get(ConfigData.decodeXor(""));
            FidoAuthManager.getInstance().fidoVerifySignedData(signedData, FidoEnum.FidoProcess.FidoProcessVerifySign);
        }
        else if (this.fidoProcess == FidoEnum.FidoProcess.FidoProcessVerifySign) {
            completeJob();
        }
        else if (this.fidoProcess == FidoEnum.FidoProcess.FidoProcessRestoreBioInfo) {
            // Restore logs out, picks the valid device again and logs in with an empty PIN, so the
            // result comes back into this method.
            FidoAuthManager.getInstance().fidoLogout();
            this.fidoDevice = FidoAuthManager.getInstance()._neoAuth.getValidDevice();
            FidoAuthManager.getInstance().fidoLoginDevice(this.fidoDevice, "", this);
        }
    }

    @Override
    public void processShowFidoProgress() {
        // requestFidoAuthData reports this 4/112 progress step before asking for auth data.
        notifyStep(4, 112, 0);
    }

    private void sendDataRequest(final String resultData) {
        // Puts resultData into record 0 of the request before sending it with this job as
        // callback. A negative return means the request was not sent, so the job finishes with
        // error 105/1.
        this.dataManager.setDataValue(0, Job2.decodeText(""), "",
                                      ConfigData.decodeXor(""), 0, resultData);
        int ret = this.dataManager.RequestDataWithParam(Job2.decodeText(""), this);
        if (ret < 0) {
            this.finishWithError(105,
                                 1, ConfigData.decodeXor(""), JobLoginType.NORMAL);
        }
    }

    /**
     * Builds one map per returned row of record 0, with four entries each. A zero count gives an
     * empty list, never null.
     */
    private ArrayList<HashMap> parseDataRows(String trName) {
        ArrayList<HashMap> items = new ArrayList<>();
        String firstKey = Job2.decodeText("");
        String secondKey = ConfigData.decodeXor("");
        String thirdKey = Job2.decodeText("");
        String fourthKey = ConfigData.decodeXor("");

        int count = this.dataManager.getDataCount(0, trName, "");
        for (int i = 0; i < count; i++) {
            String firstValue = this.dataManager.getDataValue(0, trName, "", firstKey, i);
            String secondValue = this.dataManager.getDataValue(0, trName, "", secondKey, i);
            this.dataManager.getDataValue(0, trName, "", thirdKey, i);
            String fourthValue = this.dataManager.getDataValue(0, trName, "", fourthKey, i);

            HashMap data = new HashMap();
            data.put(Job2.decodeText(""), firstValue);
            data.put(ConfigData.decodeXor(""), secondValue);
            data.put(Job2.decodeText(""), "");
            data.put(ConfigData.decodeXor(""), fourthValue);

            items.add(data);
        }
        return items;
    }

    @Override
    public void onJobResult(int jobResult, int jobType) {
        super.onJobResult(jobResult, jobType);
        // A result of 0 finishes the job only in normal mode; in failover mode nothing is done
        // here.
        if (jobResult == 0) {
            if (!isFailoverMode)
                this.finishWithLoginType(JobLoginType.NORMAL);
        }
    }

    @Override
    public void onResult(int requestId, String trName) {
        this.handleTrResult(requestId, trName);
    }

    private void handleTrResult(final int requestId, final String trName) {
        // The login transaction is followed up only if onDetailedResult has not set hasError. The
        // login type is dispatched only when requestTr returns true.
        if (!hasError && trName.equals(TrDefine.TR_NAME_LOGIN)) {
            if (this.requestTr(trName, JobLoginType.NORMAL)) {
                this.dispatchLoginType(JobLoginType.NORMAL);
            }
        } else if (trName.equals(Job2.decodeText(""))) {
            ArrayList<HashMap> items = this.parseDataRows(trName);
            // Parsed rows are stored in resultHolder.items and reported as step 4/102. With no
            // rows, the server's message code and text go into error 105/2.
            if (items != null && items.size() > 0) {
                this.resultHolder.items = items;
                notifyStep(4, 102, 0);
            } else {
                // 오류처리
                String errorCode = this.dataManager.getDataMsgCode(trName);
                String errorMessage = this.dataManager.getDataMsgText(trName);
                String message = String.format(ConfigData.decodeXor(""), errorCode, errorMessage);
                this.finishWithError(105,
                                     2, message, JobLoginType.NORMAL);
            }
        } else if (trName.equals(TrDefine.getDynamicTrName(Job2.decodeText(""), ConfigData.decodeXor("")))) {
            onTrFinished();
        }
    }

    @Override
    public void onDetailedResult(final int requestId, final String trName, final int resultType, final String code, final String message) {
        // The dynamic transaction always finishes, whatever its result type. For others, type 1
        // sets hasError and ends with error 105/1, type 2 only sets hasError, and type 3 or any
        // other type does nothing.
        if (trName.equals(TrDefine.getDynamicTrName(Job2.decodeText(""), ConfigData.decodeXor(""))))
            this.onTrFinished();
        else {
            switch (resultType) {
                case 1:
                    this.hasError = true;
                    finishWithError(105,
                                    1,
                                    Job2.decodeText(""), JobLoginType.NORMAL);
                    break;
                case 2:
                case 3:
                    if (resultType == 2)
                        this.hasError = true;
                    break;
            }
        }
    }

    public void requestFidoAuthData() {
        this.processShowFidoProgress();
        // While failover is active or FIDO is blocked, auth data is not requested and the job
        // completes at once.
        if (!SessionInfo.getInstance().getIsFidoFailoverStatus() && !this.isFidoBlocked()) {
            String nonce = ConfigData.decodeXor("");
            if (FidoAuthManager.getInstance() != null) {
                FidoAuthManager.getInstance().setFidoLoginEventListener(this);
                // The nonce is turned into bytes with the platform default charset, and the signed
                // result returns to processFidoLoginResult as FidoProcessAuthData.
                FidoAuthManager.getInstance().fidoAuthData(nonce.getBytes(), null, FidoEnum.FidoProcess.FidoProcessAuthData);
            }
        } else this.completeJob();
    }

    private void completeJob() {
        // Failover mode completes the job with completeWithLoginType; normal mode finishes it with
        // finishWithLoginType.
        if (isFailoverMode)
            completeWithLoginType(JobLoginType.NORMAL);
        else
            finishWithLoginType(JobLoginType.NORMAL);
    }

    @Override
    public void handleJobType(JobLoginType jobType) {
        super.handleJobType(jobType);
    }
}
