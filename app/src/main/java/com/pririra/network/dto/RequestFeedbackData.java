/*
 * Holds the fields of one feedback request (code, service class, order index, exception message)
 * and keeps a previous trace ID in a private SharedPreferences file. Both constructors open that
 * file from the application package name. With a null Context they leave the preferences null, and
 * every persistence method then does nothing or returns null. getPrevTraceID reads the stored
 * value only after setUsePrevTraceID(true).
 */
package com.pririra.network.dto;

import android.content.Context;
import android.content.SharedPreferences;

import app.callflow.ResourceStrings;

import com.pririra.util.StringUtil;

public class RequestFeedbackData {
	
	private String mFeedbackCode;
	private String mServiceClass;
	private String mIPEOrder;
	private String mOccuredException;

	//flag of using prev traceID
	private boolean mUsePrevTraceID;
	private Context mContext;
	private final String FCC_FEEDBACK_PREFERENCE_NAME = ResourceStrings.text("");
	private final String FCC_FEEDBACK_PREV_TRACE_ID = ResourceStrings.text("");
	
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;
	
	/**
	 * This defaults the code to a fixed value and the service class to an empty string. A null ctx
	 * returns early and leaves both of those, and mContext, null.
	 */
	public RequestFeedbackData(Context ctx) {
		mPref = null;
		mEditor = null;
		mIPEOrder = null;
		mOccuredException = null;
		mUsePrevTraceID = false;
		
		if(ctx == null)
			return;
		
		mContext = ctx;
		mFeedbackCode = ResourceStrings.text("");
		mServiceClass = "";
		// The file name is the package name plus two fixed suffixes, opened in MODE_PRIVATE. The
		// editor is created once and reused by the save and delete methods.
		mPref = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName() + ResourceStrings.text("") + ResourceStrings.text(""), Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}
	
	public RequestFeedbackData(Context ctx, String code, String serviceClass) {
		mPref = null;
		mEditor = null;
		mIPEOrder = null;
		mOccuredException = null;
		mUsePrevTraceID = false;
		
		if(ctx == null)
			return;
		
		mContext = ctx;
		mFeedbackCode = code;
		mServiceClass = serviceClass;
		mPref = ctx.getSharedPreferences(mContext.getApplicationContext().getPackageName() + ResourceStrings.text("") + ResourceStrings.text(""), Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}
	
	/**
	 * A null code is ignored, but an empty one is accepted, unlike setServiceClass, which rejects
	 * blank input.
	 */
	public void setFeedbackCode(String code) {
		if(code == null)
			return;
		
		mFeedbackCode = code;
	}
	
	public void setServiceClass(String serviceClass) {
		if(StringUtil.isBlank(serviceClass))
			return;
		
		mServiceClass = serviceClass;
	}

	public void setUsePrevTraceID(boolean yn) {
		mUsePrevTraceID = yn;
	}

	/**
	 * The index is stored as a decimal string; for example, 3 becomes "3".
	 */
	public void setIPEOrder(int idx) {
		mIPEOrder = String.valueOf(idx);
	}
	
	public void setOccuredException(String message) {
		mOccuredException = message;
	}
	
	public String getFeedbackCode() {
		return mFeedbackCode;
	}
	
	public String getServiceClass() {
		return mServiceClass;
	}
	
	public String getIPEOrder() {
		return mIPEOrder;
	}
	
	public String getOccuredException() {
		return mOccuredException;
	}
	
	public String getmServiceClass() {
		return mServiceClass;
	}
	
	/**
	 * This returns null while the flag is off, even if a value is stored.
	 */
	public String getPrevTraceID() {
		if(!mUsePrevTraceID)
			return null;
		
		return loadPrevTraceID();
	}
	
	/**
	 * A blank ID is ignored, so an earlier stored ID survives. commit writes synchronously, and
	 * its result is not checked.
	 */
	public void savePrevTraceID(String traceID) {
		if(mPref == null || mEditor == null)
			return;
		
		if(StringUtil.isBlank(traceID))
			return;
		
		mEditor.putString(ResourceStrings.text(""), traceID);
		mEditor.commit();
	}
	
	public String loadPrevTraceID() {
		if(mPref == null)
			return null;
		
		return mPref.getString(ResourceStrings.text(""), null);
	}
	
	/**
	 * On commit, putString with a null value removes that key's entry.
	 */
	public void deletePreferences() {
		if(mPref == null || mEditor == null)
			return;
		
		mEditor.putString(ResourceStrings.text(""), null);
		mEditor.commit();
	}
}
