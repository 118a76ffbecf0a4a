package com.valreza.mainlib.job;

import android.content.Context;

import com.valreza.corelib.TrDefine;
import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.net.MainRealProc;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.ConfigUtil;
import com.ixlevia.main.Job2;
import com.lanvatix.engine.net.data.RequestTranData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 로그인 조업의 공통 기반: 로그인 TR 요청, 결과 확인, 오류·단계 통지.
 * 단계 통지(상태 4)는 코드(state.code)와 값(state.flags)으로 화면이 받고, 실패(상태 3)는 조업 체인을 멈춘다.
 */
public class BaseJob extends Job2 {

    /** 로그인 방식 */
    public enum JobLoginType {
        LOGIN, FAILOVER, ALT, CERT, CERTIFICATE, GENERAL, NORMAL
    }

    /** 로그인 TR이 돌려준 계정 목록 */
    public static class LoginInfo {
        public ArrayList<HashMap> loginList = null;
        public ArrayList<HashMap> items = null;
    }

    protected MainDataManager tranManager = null;
    protected MainDataManager dataManager = null;
    protected final LoginInfo loginInfo = new LoginInfo();
    protected final LoginInfo resultHolder = loginInfo;
    protected JobLoginType loginType = JobLoginType.NORMAL;

    protected boolean retryOnFailure = false;
    protected boolean errorOccurred = false;
    protected boolean requestFailed = false;
    protected boolean hasError = false;
    protected boolean certVerified = false;
    protected boolean loginRequested = false;
    protected boolean isFailoverMode = false;
    protected int loginRequestId = -1;
    protected int successCode = -1;

    @Override
    public void onStart() {
        super.onStart();
        TranRequestManager manager = TranRequestManager.getInstance();
        tranManager = manager != null ? manager.getDataManager() : null;
        dataManager = tranManager;
        errorOccurred = requestFailed = hasError = false;
        isFailoverMode = SessionInfo.getInstance().getIsServerFailoverStatus();
    }

    @Override
    public void onExecute() {
        onRun();
    }

    /** 조업 실행 본체(하위 조업이 재정의) */
    public void onRun() {
    }

    public Context getJobContext() {
        return getContext();
    }

    public void setMessage(String message) {
        setLabel(message);
    }

    // ===== 로그인 TR =====

    /** 로그인 TR을 보낸다. 응답은 onResult/onDetailedResult 로 온다. */
    protected void login(JobLoginType type) {
        loginType = type;
        loginRequested = true;
        successCode = tranManager != null ? tranManager.RequestDataWithParam(TrDefine.TR_NAME_LOGIN, this) : -1;
        loginRequestId = successCode;
        if (successCode < 0)
            reportError(105, 1, "", type);
    }

    protected void retryLogin(JobLoginType type) {
        retryOnFailure = false;
        errorOccurred = false;
        login(type);
    }

    protected void proceedLogin(JobLoginType type) {
        login(type);
    }

    protected void autoLogin(JobLoginType type) {
        login(type);
    }

    public void setLoginType(JobLoginType type) {
        loginType = type;
        onLoginTypeSet(type);
    }

    /** 로그인 방식이 정해지면 로그인 TR을 보낸다. */
    public void onLoginTypeSet(JobLoginType type) {
        login(type);
    }

    protected void startTr(String trName) {
        setTrName(trName);
    }

    /** 로그인 TR 응답이 오류 없이 왔는지 */
    protected boolean isLoginSuccess(String trName, JobLoginType type) {
        loginType = type;
        return !errorOccurred && !requestFailed && !hasError;
    }

    protected boolean requestTr(String trName, JobLoginType type) {
        return isLoginSuccess(trName, type);
    }

    protected boolean parseLoginResponse(byte[] data, int length) {
        return data != null && length > 0;
    }

    protected boolean isFidoBlocked() {
        return SessionInfo.getInstance().getIsFidoFailoverStatus();
    }

    /** TR 이 직접 응답을 줄 때(하위 조업이 재정의) */
    public void onRequestData(RequestTranData data) {
    }

    /** 부가(동적) TR 의 응답: 로그인 결과에는 영향이 없다. */
    protected void onDynamicTr() {
        onTrFinished();
    }

    protected void handleDynamicTr() {
        onTrFinished();
    }

    protected void onTrFinished() {
    }

    // ===== 로그인 완료 =====

    /** 로그인이 된 방식을 세션에 남기고 결과 훅을 부른다. */
    public void handleJobType(JobLoginType type) {
        loginType = type;
        SessionInfo.getInstance().setLoginResult(true);
        // the fill and market alarms (MainView message 60) as the user set them
        MainRealProc.getInstance().setChegyulAlarm(ConfigUtil.getBoolean(ConfigUtil.MAIN_ALRIM_CHEGYUL, true));
        MainRealProc.getInstance().setMarketAlarm(ConfigUtil.getBoolean(ConfigUtil.MAIN_ALRIM_MARKET, true));
        onJobResult(0, type.ordinal());
    }

    public void onJobResult(int jobResult, int jobType) {
    }

    protected void dispatchLoginType(JobLoginType type) {
        handleJobType(type);
    }

    protected void loginWithMode(JobLoginType type) {
        handleJobType(type);
        finishWithLoginType(type);
    }

    protected void onLoginSucceeded(JobLoginType type) {
        loginWithMode(type);
    }

    protected void processLoginResult(String trName, JobLoginType type) {
        if (isLoginSuccess(trName, type))
            loginWithMode(type);
    }

    protected void startLogin(String trName, JobLoginType type) {
        processLoginResult(trName, type);
    }

    protected void finishWithLoginType(JobLoginType type) {
        loginType = type;
        succeed(type.ordinal());
    }

    protected void completeWithLoginType(JobLoginType type) {
        finishWithLoginType(type);
    }

    // ===== 통지 =====

    protected void sendResult(int status) {
        setResult(status);
    }

    protected void sendResult(int status, int code, int arg) {
        sendResult(status, code, arg, null);
    }

    /** 상태 3: 실패로 끝, 상태 0: 성공으로 끝, 그 밖(4): 화면에 단계(code, arg)를 알리고 계속. */
    protected void sendResult(int status, int code, int arg, String message) {
        state.flags = arg;
        state.payload = loginInfo;
        if (message != null)
            state.message = message;
        if (status == 3) {
            errorOccurred = true;
            SessionInfo.getInstance().setLoginResult(false);
            fail(code);
        } else if (status == 0) {
            succeed(code);
        } else {
            state.code = code;
            completeWith(status);
        }
    }

    protected void notifyStep(int status, int code, int arg) {
        sendResult(status, code, arg);
    }

    protected void postEvent(int status, int code, int arg) {
        sendResult(status, code, arg);
    }

    protected void reportError(int code, int kind, String message, JobLoginType type) {
        loginType = type;
        hasError = true;
        sendResult(3, code, kind, message);
    }

    protected void showError(int code, int kind, String message, JobLoginType type) {
        reportError(code, kind, message, type);
    }

    protected void showLoginError(int code, int kind, String message, JobLoginType type) {
        reportError(code, kind, message, type);
    }

    protected void finishWithError(int code, int kind, String message, JobLoginType type) {
        reportError(code, kind, message, type);
    }
}
