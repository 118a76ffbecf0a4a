/*
 * Runs the alternate login step of a job. onPrepare sets the transaction name, onStart either
 * retries or starts an ALT-type login, and the result callbacks decide what comes next. A
 * successful login transaction moves straight to the failover login mode, and the dynamic
 * transaction is handed to onDynamicTr. Result types 1 and 2 set errorOccurred and show error 105,
 * and that flag stops a later login result from advancing.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.TrDefine;
import com.valreza.mainlib.Scrap.DeferredScrapTask;
import com.valreza.mainlib.view.MessagePopup;
import com.ixlevia.main.ResultCallback;

public class AltLoginJob extends BaseJob implements ResultCallback {
    @Override
    public void onPrepare() {
        setTrName(MessagePopup.decryptString(""));
        super.onPrepare();
    }

    @Override
    public void onStart() {
        super.onStart();
        startLogin();
    }

    private void startLogin() {
        // retryOnFailure, inherited from BaseJob, picks the retry path instead of a fresh login;
        // the return keeps the two from both running.
        if (retryOnFailure) {
            retryLogin(JobLoginType.ALT);
            return;
        }
        login(JobLoginType.ALT);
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
        // Once errorOccurred is set, even a login transaction skips this branch and only the
        // dynamic-transaction check below is tried.
        if (!errorOccurred && dayType.equals(TrDefine.TR_NAME_LOGIN)) {
            if (isLoginSuccess(dayType, JobLoginType.ALT)) {
                loginWithMode(JobLoginType.FAILOVER);
            }
        } else if (dayType.equals(TrDefine.getDynamicTrName(DeferredScrapTask.decodeText(""), MessagePopup.decryptString("")))) {
            onDynamicTr();
        }
    }

    @Override
    public void onDetailedResult(int requestCode, String dayType, int resultType, String errorMessage, String errorCode) {
        // The dynamic transaction is handled before the result type is looked at, so it never
        // reaches the error switch.
        if (dayType.equals(TrDefine.getDynamicTrName(DeferredScrapTask.decodeText(""), MessagePopup.decryptString("")))) {
            onDynamicTr();
            return;
        }

        switch (resultType) {
            case 1:
                this.errorOccurred = true;
                showError(105, 1, DeferredScrapTask.decodeText(""), JobLoginType.LOGIN);
                break;

            case 2:
                this.errorOccurred = true;
                // An empty error code is replaced by a fallback message, so the error popup always
                // has text.
                showError(105, 1, errorCode.equals("") ? MessagePopup.decryptString("") : errorCode, JobLoginType.LOGIN);
                break;

            default:
                // Any other result type changes nothing.
                break;
        }
    }
}
