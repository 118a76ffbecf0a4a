/*
 * Singleton that links app code to the network layer through two request paths. requestCommand,
 * requestData and requestDataWithInfo go through NetSessionAXIS with a MessageListener as user
 * param. Their replies come back by request id through the ITranDataLink callbacks, which call
 * onData or onPush and then release the request. requestDataWithParam goes through MainDataManager
 * with a ResultCallback. Its replies come back keyed by transaction code through the MVDataManager
 * listeners and reach onResult or onDetailedResult. getInstance returns null until init runs and
 * again after release.
 */
package com.valreza.mainlib.job;

import android.content.Context;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.ixlevia.main.DataStore;
import com.ixlevia.main.MessageListener;
import com.ixlevia.main.ResultCallback;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestCmdInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;

public class TranRequestManager implements ITranDataLink, MVDataManager.OnReceiveTranDataListener, MVDataManager.OnReceiveTranErrorListener, MVDataManager.OnRequestTimeOutListener, MVDataManager.OnReceiveTranWarningListener {

    /**
     * Codes passed to MessageListener.onPush and to ResultCallback.onDetailedResult; of these,
     * only TIMEOUT, ERROR and WARNING are sent by this class's own callbacks.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_TIMEOUT = 1;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_WARNING = 3;
    public static final int RESULT_RELEASED = 4;

    private Context context;
    private static TranRequestManager instance = null;

    public static TranRequestManager getInstance() {
        return instance;
    }

    /**
     * A repeat call keeps the existing instance and its MainDataManager and only replaces the
     * context; the data manager stays bound to the context it was built with.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new TranRequestManager(context);
        } else {
            instance.setContext(context);
        }
    }

    /**
     * Pending requests on both paths are cleared before the instance is dropped; a later init
     * builds a fresh manager.
     */
    public static void release() {
        if (instance != null) {
            instance.clearRequests();
            instance = null;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private MainDataManager dataManager = null;

    public void clearRequests() {
        NetSessionAXIS.clearTranRequest(this);
        dataManager.clearAllRequest();
    }

    public MainDataManager getDataManager() {
        return dataManager;
    }

    /**
     * Registers this object for data, error, warning and timeout events, so replies on the
     * MainDataManager path are routed to the callbacks below.
     */
    public TranRequestManager(Context context) {
        this.context = context;
        dataManager = new MainDataManager(this.context);
        dataManager.setOnReceiveTranDataListener(this);
        dataManager.setOnReceiveTranErrorListener(this);
        dataManager.setOnReceiveTranWarningListener(this);
        dataManager.setOnRequestTimeOutListener(this);
    }

    public int requestCommand(byte cmd, byte[] data, MessageListener listener) {
        RequestCmdInfo info = new RequestCmdInfo();
        // The listener is stored as the request's user param; the reply callbacks cast it back to
        // MessageListener, so it must implement that type.
        info.setTranDataLink(this);
        info.setUserParam(listener);
        info.setCommand(cmd);
        info.setReqData(data);

        return NetSessionAXIS.requestCommand(info);
    }

    public int requestData(String trcode, byte[] data, MessageListener listener) {
        RequestTranInfo info = new RequestTranInfo();
        info.setTranDataLink(this);
        info.setUserParam(listener);
        info.setTrCode(trcode);
        info.setReqData(data);

        return NetSessionAXIS.requestData(info);
    }

    public int requestDataWithParam(String queryType, ResultCallback listener) {
        String sTrCode = queryType;
        // The query name is the transaction code plus a decoded suffix. It is set on the data
        // manager before the request is issued. The listener is later found by transaction code
        // through getUserParam.
        String sQueryType = sTrCode + DataStore.transformChars("");

        dataManager.setQueryFileLoad(sQueryType);

        return dataManager.RequestDataWithParam(sTrCode, listener);
    }

    public int requestDataWithInfo(RequestTranInfo info, MessageListener listener) {
        // Any link and user param already on the caller's info object are overwritten.
        info.setTranDataLink(this);
        info.setUserParam(listener);

        return NetSessionAXIS.requestData(info);
    }

    @Override
    public void onMessageData(MessageDataInfo messageDataInfo) {

    }

    @Override
    public void onRequestData(RequestTranData reqData) {
        // A request made with a null listener has its reply dropped. This method does not release
        // the request; onReleaseData does.
        int rqId = reqData.getRqID();

        Object userParam = reqData.getUserParam();
        if (userParam != null) {
            ((MessageListener) userParam).onData(rqId, reqData.getData(), reqData.getDataLength());
        }
    }

    @Override
    public void onRequestTimeout(int rqID) {
        // The timeout carries only an id, so the user param is fetched from the session. Empty
        // code and text are passed, and the request is released even when no listener exists.
        Object userParam = NetSessionAXIS.getUserParam(rqID);
        if (userParam != null) {
            ((MessageListener) userParam).onPush(rqID, RESULT_TIMEOUT, "", "");
        }

        NetSessionAXIS.releaseRequest(rqID);
    }

    @Override
    public void onSystemError(MessageDataInfo error) {
        // The server message code and text go to the listener. The request is then released, so an
        // error ends it.
        int rqId = error.getRqID();

        Object userParam = error.getUserParam();
        if (userParam != null) {
            ((MessageListener) userParam).onPush(rqId, RESULT_ERROR, error.getMessageCode(), error.getMessage());
        }

        NetSessionAXIS.releaseRequest(rqId);
    }

    @Override
    public void onSystemWarning(MessageDataInfo message) {
        // A warning is handled like an error and also releases the request.
        int rqId = message.getRqID();

        Object userParam = message.getUserParam();
        if (userParam != null) {
            ((MessageListener) userParam).onPush(rqId, RESULT_WARNING, message.getMessageCode(), message.getMessage());
        }

        NetSessionAXIS.releaseRequest(rqId);
    }

    @Override
    public void onReleaseData(int rqId) {
        NetSessionAXIS.releaseRequest(rqId);
    }

    @Override
    public void onReceiveTranData(String sTr, int nDataSize) {
        // The user param is looked up by transaction code and must be a ResultCallback.
        Object userParam = dataManager.getUserParam(sTr);
        if (userParam != null) {
            ((ResultCallback) userParam).onResult(nDataSize, sTr);
        }
    }

    @Override
    public void onRequestTimeOut(String sTrcode, int rqId) {
        // Here onDetailedResult receives the real request id. The error and warning handlers below
        // pass the data size in that position instead.
        Object userParam = dataManager.getUserParam(sTrcode);
        if (userParam != null) {
            ((ResultCallback) userParam).onDetailedResult(rqId, sTrcode, RESULT_TIMEOUT, "", "");
        }
    }

    @Override
    public void onReceiveTranError(String sTr, int nDataSize) {
        Object userParam = dataManager.getUserParam(sTr);
        if (userParam != null) {
            // The message code and text are read from the data manager for this transaction code,
            // and RESULT_ERROR is passed as the error code.
            String sTrCode = sTr;
            dataManager.GetDataMsgCode(sTrCode);
            ((ResultCallback) userParam).onDetailedResult(nDataSize, sTrCode, RESULT_ERROR, dataManager.GetDataMsgCode(sTrCode), dataManager.GetDataMsgText(sTrCode));
        }
    }

    @Override
    public void onReceiveTranWarning(String sTr, int nDataSize) {
        Object userParam = dataManager.getUserParam(sTr);
        if (userParam != null) {
            // Same routing as the error handler, but with RESULT_WARNING, which LoginJob3 does not
            // treat as a failure.
            String sTrCode = sTr;
            dataManager.GetDataMsgCode(sTrCode);
            ((ResultCallback) userParam).onDetailedResult(nDataSize, sTrCode, RESULT_WARNING, dataManager.GetDataMsgCode(sTrCode), dataManager.GetDataMsgText(sTrCode));
        }
    }
}
