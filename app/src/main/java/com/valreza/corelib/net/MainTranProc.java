/*
 * Process-wide singleton that owns a MainDataManager, registers itself for all five of the
 * manager's tran events, and routes each event to the ReceiveCallback stored as the user param for
 * its tran code. Arriving data calls onReceivedData. Timeouts, errors and warnings call
 * onReceivedError with RECV_TIMEOUT, RECV_ERROR or RECV_WARNING; errors and warnings also pass the
 * manager's message code and text. As an ITranDataLink it releases the session request on system
 * error, on release and on timeout. initInstance must run before getInstance returns non-null, and
 * cleanInstance clears this link's session requests before dropping the instance.
 */
package com.valreza.corelib.net;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;

public class MainTranProc implements ITranDataLink, MVDataManager.OnReceiveTranDataListener,
		MVDataManager.OnReceiveTranErrorListener, MVDataManager.OnRequestTimeOutListener,
		MVDataManager.OnReceiveTranWarningListener, MVDataManager.OnReceiveTranCompleteListener {

	/**
	 * Kind codes passed as the third argument of ReceiveCallback.onReceivedError.
	 */
	public static final int RECV_TIMEOUT = 1;
	public static final int RECV_ERROR = 2;
	public static final int RECV_WARNING = 3;

	/**
	 * Replaces any current instance; unlike cleanInstance, this does not call clearProc on the
	 * previous one.
	 */
	public static void initInstance(Context context) {
		instance = null;
		instance = new MainTranProc(context);
	}

	public static MainTranProc getInstance() {
		return instance;
	}

	public static void cleanInstance() {
		if (instance != null) {
			instance.clearProc();
			instance = null;
		}
	}

	static MainTranProc instance = null;
	Context context = null;
	MainDataManager dataManager = null;

	/**
	 * Registering for every listener type makes this object the single entry point for the
	 * manager's tran events.
	 */
	public MainTranProc(Context context) {
		this.context = context;
		dataManager = new MainDataManager(this.context);
		dataManager.setOnReceiveTranCompleteListener(this);
		dataManager.setOnReceiveTranDataListener(this);
		dataManager.setOnReceiveTranErrorListener(this);
		dataManager.setOnReceiveTranWarningListener(this);
		dataManager.setOnRequestTimeOutListener(this);
	}

	public MainDataManager getDataManager() {
		return dataManager;
	}

	/**
	 * Kept only for callers to store and fetch; nothing here posts to it.
	 */
	Handler procHandler = null;

	public void setProcHandler(Handler p_handler) {
		procHandler = p_handler;
	}

	public Handler getProcHandler() {
		return procHandler;
	}

	public void clearProc() {
		// Drops the session's pending requests that name this object as their link.
		NetSessionAXIS.clearTranRequest(this);
	}

	public void onRequestData(RequestTranData tranData) {

	}

	public void onSystemError(MessageDataInfo msgInfo) {
		// The message's request id selects which session request to release.
		int id = msgInfo.getRqID();

		NetSessionAXIS.releaseRequest(id);
	}

	public void onMessageData(MessageDataInfo msgInfo) {

	}

	public void onReleaseData(int p_id) {
		NetSessionAXIS.releaseRequest(p_id);
	}

	public void onSystemWarning(MessageDataInfo msgInfo) {

	}

	public void onRequestTimeout(int p_id) {
		NetSessionAXIS.releaseRequest(p_id);
	}

	public void onReceiveTranData(String trCode, int rqId) {
		// The user param for the tran code must be a ReceiveCallback, or the cast throws; with no
		// param set, the event is dropped.
		Object obj = this.dataManager.getUserParam(trCode);
		if (obj != null) {
			((ReceiveCallback) obj).onReceivedData(rqId, trCode);
		}
	}

	public void onRequestTimeOut(String trCode, int rqId) {
		Object obj = this.dataManager.getUserParam(trCode);
		// A timeout has no server message, so only the kind code RECV_TIMEOUT tells the callback
		// what happened.
		if (obj != null) {
			((ReceiveCallback) obj).onReceivedError(rqId, trCode, RECV_TIMEOUT,
					"", "");
		}
	}

	public void onReceiveTranError(String trCode, int rqId) {
		Object obj = this.dataManager.getUserParam(trCode);
		if (obj != null) {
			((ReceiveCallback) obj).onReceivedError(rqId, trCode, RECV_ERROR, this.dataManager.GetDataMsgCode(trCode),
					this.dataManager.GetDataMsgText(trCode));
		}
	}

	public void onReceiveTranWarning(String trCode, int rqId) {
	    Object obj = this.dataManager.getUserParam(trCode);
        if (obj != null) {
            ((ReceiveCallback) obj).onReceivedError(rqId, trCode, RECV_WARNING, this.dataManager.GetDataMsgCode(trCode),
                    this.dataManager.GetDataMsgText(trCode));
        }
	}

	/**
	 * Completion is not forwarded; callbacks learn of results only through the data, error,
	 * warning and timeout paths.
	 */
	public void onReceiveTranComplete(String trCode, int rqId) {

	}
}
