/*
 * Runs a normal login. When run, it sets the login-request flag, stores the current session user
 * id in the shared DataStore under a decoded key, and selects the normal login type. Results
 * arrive through the ResultCallback methods. A result for the login transaction code starts a
 * normal login. A timeout or error marks the job as failed and shows a login error popup.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.TrDefine;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.mainlib.view.MessagePopup;
import com.ixlevia.main.DataStore;
import com.ixlevia.main.ResultCallback;
import com.ixlevia.main.XorTextDecoder;

public class LoginJob3 extends BaseJob implements ResultCallback {

    @Override
    public void onStart() {
        setMessage(MessagePopup.decryptString(""));

        super.onStart();
    }

    @Override
    public void onRun() {
        super.onRun();

        loginRequested = true;

        DataStore dataStore = DataStore.getInstance();
        String dataKey = XorTextDecoder.decode("");
        String sessionId = ConfigUtil.getSessionUserId();

        dataStore.put(dataKey, sessionId);

        setLoginType(JobLoginType.NORMAL);
    }

    @Override
    public void onResult(int dataSize, String trCode) {
        // Only the login transaction code starts a login; results for any other code are ignored.
        if (trCode.equals(TrDefine.TR_NAME_LOGIN)) {
            startLogin(trCode, JobLoginType.NORMAL);
        }
    }

    @Override
    public void onDetailedResult(int nRequestId, String trCode, int errorCode, String errCode, String errMessage) {
        // errorCode holds one of the TranRequestManager RESULT_ constants; codes not listed here
        // fall out of the switch and do nothing.
        switch (errorCode) {
            case TranRequestManager.RESULT_TIMEOUT:
                errorOccurred = true;
                showLoginError(105, 1, MessagePopup.decryptString(""), JobLoginType.NORMAL);
                return;
            case TranRequestManager.RESULT_ERROR:
                errorOccurred = true;
                // An empty server message is replaced with a decoded default text before the popup
                // is shown.
                if (errMessage.equals("")) {
                    errMessage = XorTextDecoder.decode("");
                }

                showLoginError(105, 1, errMessage, JobLoginType.NORMAL);
                return;
            // A warning leaves errorOccurred unset and shows no popup, whatever the transaction
            // code.
            case TranRequestManager.RESULT_WARNING:
                if (trCode.equals(TrDefine.TR_NAME_LOGIN)) {

                }
                break;
        }
    }

    @Override
    public void onLoginTypeSet(JobLoginType loginType) {
        super.onLoginTypeSet(loginType);
    }


}
