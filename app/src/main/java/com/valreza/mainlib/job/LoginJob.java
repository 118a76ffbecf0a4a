/*
 * Runs the main login step of a job. onStart either retries or starts a LOGIN-type login. When the
 * login transaction succeeds, the session's server failover status picks the next mode. The
 * dynamic transaction goes to onDynamicTr. Result types 1 and 2 set errorOccurred and show error
 * 105, so a later login result stops advancing.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.TrDefine;
import com.valreza.corelib.shared.data.SessionInfo;
import com.ixlevia.main.KeyEventCodes;
import com.ixlevia.main.ResultCallback;
import com.ixlevia.main.ServiceResult;

public class LoginJob extends BaseJob implements ResultCallback {
    @Override
    public void onPrepare() {
        setTrName(ServiceResult.decodeString(""));
        super.onPrepare();
    }

    @Override
    public void onStart() {
        super.onStart();
        startLogin();
    }

    private void startLogin() {
        // retryOnFailure, from BaseJob, selects the retry path; the return prevents a second,
        // plain login.
        if (retryOnFailure) {
            retryLogin(JobLoginType.LOGIN);
            return;
        }
        login(JobLoginType.LOGIN);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResult(int resultType, String trName) {
        handleLoginTr(resultType, trName);
    }

    private void handleLoginTr(int requestCode, String dayType) {
        // After errorOccurred is set, a login transaction no longer advances and only the
        // dynamic-transaction check is tried.
        if (!errorOccurred && dayType.equals(TrDefine.TR_NAME_LOGIN)) {
            if (isLoginSuccess(dayType, JobLoginType.LOGIN)) {
                // Failover status true continues in FAILOVER mode, and false continues in LOGIN
                // mode.
                if (SessionInfo.getInstance().getIsServerFailoverStatus()) {
                    loginWithMode(JobLoginType.FAILOVER);
                } else {
                    loginWithMode(JobLoginType.LOGIN);
                }
            }
        } else if (dayType.equals(TrDefine.getDynamicTrName(KeyEventCodes.decodeString(""), ServiceResult.decodeString("")))) {
            onDynamicTr();
        }
    }

    @Override
    public void onDetailedResult(int requestCode, String dayType, int resultType, String errorMessage, String errorCode) {
        // The dynamic transaction is handled before the result type, so it never reaches the error
        // switch.
        if (dayType.equals(TrDefine.getDynamicTrName(KeyEventCodes.decodeString(""), ServiceResult.decodeString("")))) {
            onDynamicTr();
            return;
        }

        switch (resultType) {
            case 1:
                this.errorOccurred = true;
                showError(105, 1, KeyEventCodes.decodeString(""), JobLoginType.LOGIN);
                break;

            case 2:
                this.errorOccurred = true;
                // An empty error code gets a fallback message so the popup always has text.
                showError(105, 1, errorCode.equals("") ? ServiceResult.decodeString("") : errorCode, JobLoginType.LOGIN);
                break;

            default:
                break;
        }
    }
}
