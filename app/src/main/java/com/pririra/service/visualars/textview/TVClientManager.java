/*
 * Starts the text viewer for one payload. It checks the inputs and two stored agreement states,
 * then hands off to a device-check thread, and sends each refusal through FeedbackUtil. The
 * context and payload it stores are exposed through static accessors to the handler, the event
 * listener and the device-check thread, each of which is built with this manager.
 * requestStartClient later creates the client, which needs overlay permission, and
 * requestStopService notifies and drops the service listener and client. startTVClientManager must
 * succeed first, because startClient and the accessors read the context and payload it stores.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.data.LauncherAgreementData;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.util.PririRaLog;
import com.pririra.util.PririraDebugListener;
import com.pririra.util.FeedbackUtil;

import app.callflow.ResourceStrings;
import app.callflow.TVClientHolder;
import app.callflow.TVClientManagerHandler;
import app.callflow.TVDeviceCheckThread;
import app.callflow.TextViewEventListener;

public class TVClientManager {

	private final static int shortDelayMillis = 1000;
	private final static int longDelayMillis = 2000;
	
	private Context context = null;
	private TVClient client = null;
	private TVPayloadData payloadData = null;
	private TVPayloadParser payloadParser = null;
	
	private boolean started = false;
	
	private TVServiceListener serviceListener = null;
	/**
	 * Bound to the main looper, so messages posted to it are handled on the UI thread whichever
	 * thread sends them.
	 */
	private final Handler handler = new TVClientManagerHandler(this, Looper.getMainLooper());

	/**
	 * Built with this manager and handed to each new TVClient in startClient.
	 */
	private final TVListener clientListener = new TextViewEventListener(this);
	
	/**
	 * Returns the instance kept by TVClientHolder. The public constructor still allows other
	 * instances, and each has its own state.
	 */
	public static TVClientManager getInstance() {
		return TVClientHolder.getInstance();
	}
	
	public TVClientManager() {
	}

	/**
	 * Returns true only after every check passes and the device-check thread is started; false
	 * means nothing was started. A null payload or a refused agreement sends a feedback report
	 * first, while a null context returns false with no report.
	 */
	public boolean startTVClientManager(Context _context, TVPayloadData _payloadData) {
		if ( _context == null ) {
			return false;
		}
		
		if ( _payloadData == null ) {
			FeedbackUtil.sendFeedback(_context, ResourceStrings.decode(""), 
					ResourceStrings.decode(""), 
					ResourceStrings.decode(""));
			return false;
		}
		
		// Stored before the agreement check, so a refused call still leaves these fields holding
		// the new context and payload.
		context = _context;
		payloadData = _payloadData;
		// The debug text is reset and then seeded with a decoded label plus the payload's
		// toString.
		PririRaLog.clearDebugMessage();
		PririRaLog.setDebugMessage(ResourceStrings.decode("") + payloadData.toString());
		
		// 동의여부 체크 처리
		LauncherLocalData localData = LauncherLocalData.getInstance();
		// Both stores are initialised with the context before their agreement states are read.
		localData.init(context);
		LauncherAgreementData agreeData = LauncherAgreementData.getInstance();
		agreeData.init(context);
		String localAgree, agreeState;
		
		localAgree = localData.getAgreeState();
		agreeState = agreeData.getAgreeState();
		
		// A match in either store is enough to refuse, and the feedback report carries the
		// payload.
		if ( ResourceStrings.decode("").equals(localAgree) ||
				ResourceStrings.decode("").equals(agreeState) ) {
			String feedbackmsg = ResourceStrings.decode("");
			FeedbackUtil.sendFeedback(context, feedbackmsg, null, payloadData);
			return false;
		}
		PririraDebugListener debugListener = LauncherPririRa.getInstance().getDebugListener();
		// The debug text is logged and forwarded only when the launcher has a debug listener set.
		if (debugListener != null) {
			PririRaLog.d(ResourceStrings.decode(""), PririRaLog.getDebugMessage());
			debugListener.onDebugMessage(PririRaLog.getDebugMessage());
		}

		// The thread gets this manager and a null second argument. This method returns without
		// waiting for it.
		TVDeviceCheckThread deviceCheckThread = new TVDeviceCheckThread(this, null);
		deviceCheckThread.start();
		
		return true;
	}
	
	public void setTVServiceListener(TVServiceListener _listener) {
		serviceListener = _listener;
	}

	/**
	 * These static accessors take the manager as an argument and expose its private state and
	 * operations to collaborators that hold a reference to it.
	 */
	public static Context getContext(TVClientManager manager) {
		return manager.context;
	}

	public static Handler getHandler(TVClientManager manager) {
		return manager.handler;
	}

	public static TVPayloadData getPayloadData(TVClientManager manager) {
		return manager.payloadData;
	}

	public static TVPayloadParser getPayloadParser(TVClientManager manager) {
		return manager.payloadParser;
	}

	public static void requestStopService(TVClientManager manager) {
		manager.stopService();
	}

	public static boolean isStarted(TVClientManager manager) {
		return manager.started;
	}

	public static boolean requestStartClient(TVClientManager manager, TVPayloadParser parser) {
		return manager.startClient(parser);
	}

	/**
	 * Returns the value just stored, so a caller can set and test in one expression.
	 */
	public static boolean setStarted(TVClientManager manager, boolean started) {
		manager.started = started;
		return started;
	}
	
	/**
	 * Clearing serviceListener after notifying means a repeated stop does not call onStopService
	 * again until a new listener is set.
	 */
	private void stopService() {
		PririRaLog.i(ResourceStrings.decode(""), ResourceStrings.decode(""));
		
		if ( serviceListener != null ) {
			serviceListener.onStopService();
			serviceListener = null;
		}
		if ( client != null ) {
			client = null;
		}
	}

	private boolean startClient(TVPayloadParser payloadParser) {
		// With overlay permission, a fresh TVClient replaces any earlier one and true is returned.
		// Without it, the refusal is logged and reported with the payload, false is returned, and
		// client is left unchanged.
		if ( Settings.canDrawOverlays(context) ) {
			client = null;
			client = new TVClient(context, payloadData, clientListener);
			return true;
		} else {
			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
			FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), null, payloadData);
			return false;
		}
	}
	
}
