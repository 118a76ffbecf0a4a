/*
 * Runs as a thread that asks Firebase Cloud Messaging for a push token through a named
 * FirebaseApp, creating that app from fixed options the first time. init must be called before
 * start: it stores the context, sender id and handler, and the token request does nothing while
 * context is null. The token arrives asynchronously at a TokenCompleteListener built with this
 * thread, which can read the stored fields through the static getContext, getHandler and
 * getSenderId accessors. getInstance returns the instance held by PushTokenThreadHolder.
 */
package com.pririra.launcher;

import android.content.Context;
import android.os.Handler;

import com.pririra.util.PririRaLog;
import com.pririra.util.FeedbackUtil;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import app.callflow.PushTokenThreadHolder;
import app.callflow.TokenCompleteListener;
import app.callflow.ResourceStrings;

public class PushTokenThread extends Thread {

	private static final String RESERVED_VALUE = ResourceStrings.getString("");
	private static final String RESERVED_LABEL = ResourceStrings.getString("");
	private static final String RESERVED_NAME = ResourceStrings.getString("");
	private static final String RESERVED_TAG = ResourceStrings.getString("");
	private static final String RESERVED_KEY = ResourceStrings.getString("");
	private static final String RESERVED_CODE = ResourceStrings.getString("");

	private Context context;
	private String senderId = null;
	private Handler handler = null;

	@Override
	public void run() {
		registrationFirebaseToken();
	}

	public void init(Context context, String senderId, Handler handler){
		// A null context leaves any previously stored fields unchanged and logs nothing.
		if(context == null){
			return;
		}
		this.context = context;
		this.senderId = senderId;
		this.handler = handler;
		PririRaLog.d(ResourceStrings.getString(""),ResourceStrings.getString("")+ senderId);
	}

	public void registrationFirebaseToken() {
		FirebaseApp firebaseApp;
		if(context == null){
			return;
		}
		try{
			// Throws when no app with this name has been initialised yet, which sends control into
			// the creation branch.
			firebaseApp = FirebaseApp.getInstance(ResourceStrings.getString(""));
		}catch(Exception exc){
			// No app registered under that name yet, so create one
			try{
				FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
				FirebaseOptions firebaseOptions = builder.setProjectId(ResourceStrings.getString(""))
						.setApplicationId(ResourceStrings.getString(""))
						.setApiKey(ResourceStrings.getString(""))
						.setDatabaseUrl(ResourceStrings.getString(""))
						.setStorageBucket(ResourceStrings.getString(""))
						.build();
				// Registers the app under the same name, so later calls find it through
				// getInstance.
				firebaseApp = FirebaseApp.initializeApp(context, firebaseOptions,ResourceStrings.getString(""));
			}catch(Exception exc2){
				PririRaLog.printStackTrace(exc2);
				FeedbackUtil.sendFeedback(context, ResourceStrings.getString(""),ResourceStrings.getString("")+exc2.getMessage(),ResourceStrings.getString(""));
				// After a creation failure, feedback is sent and no token is requested, so the
				// handler gets nothing from this run.
				return;
			}

		}
		// getToken returns at once, and the listener fires when the Task completes, which may be
		// after run has returned.
		Task<String> token2 = firebaseApp.get(FirebaseMessaging.class).getToken();
		token2.addOnCompleteListener(new TokenCompleteListener(this));
	}

	public static PushTokenThread getInstance() {
		return PushTokenThreadHolder.getPushTokenThread();
	}

	/**
	 * The static accessors take the thread explicitly so the completion listener can read its
	 * stored fields.
	 */
	public static Context getContext(PushTokenThread thread) {
		return thread.context;
	}

	public static Handler getHandler(PushTokenThread thread) {
		return thread.handler;
	}

	public static String getSenderId(PushTokenThread thread) {
		return thread.senderId;
	}
}
