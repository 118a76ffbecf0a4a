/*
 * Overloads that turn a failure or a payload into a RequestFeedbackData and hand it to a new
 * LauncherFeedbackHandler, one handler per call. Overloads that take a ready RequestFeedbackData
 * pass it on unchanged. The others build one from the context and set the feedback code, the
 * exception text and a service class, which comes from a resource string when none or a blank one
 * is given. The payload type picks the handler method: WVPayloadData goes to sendWVFeedback,
 * TVPayloadData to sendTVFeedback, CallQuestPayloadData to sendFCCFeedback, and no payload to
 * sendFeedbackExceptionData. Each overload returns silently when a required argument is null or
 * blank.
 */
package com.pririra.util;

import android.content.Context;

import com.pririra.network.LauncherFeedbackHandler;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.service.visualars.textview.TVPayloadData;
import com.pririra.service.visualars.webview.WVPayloadData;

import app.callflow.ResourceStrings;

public class FeedbackUtil {
	
	public static void sendFeedback(	Context context, RequestFeedbackData requestFeedbackData, 
										WVPayloadData payloadData) {
		
		if( context == null || payloadData == null || requestFeedbackData == null) {
			return;
		}
		
		LauncherFeedbackHandler feedbackHandler = new LauncherFeedbackHandler(context, requestFeedbackData);
		feedbackHandler.sendWVFeedback(payloadData);
	}
	
	public static void sendFeedback(	Context context, String 	feedbackCode, 
										String 	occurredException,
										String 	strServiceClass,
										CallQuestPayloadData 	payloadData, int IPEOrder) {
		
		// occurredException may be null or blank here, unlike the overload without a payload.
		if( context == null || payloadData == null || StringUtil.isBlank(feedbackCode) ) {
			return;
		}
		
		String strClass = strServiceClass;
		if( StringUtil.isBlank(strServiceClass) ) {
			strClass = ResourceStrings.getString("");
		}
		
		RequestFeedbackData requestFeedbackData = new RequestFeedbackData(context);
		requestFeedbackData.setServiceClass(strClass);
		requestFeedbackData.setFeedbackCode(feedbackCode);
		requestFeedbackData.setOccuredException(occurredException);
		// A negative IPEOrder, such as the -1 the shorter overloads pass, leaves the order unset
		// on the request.
		if(IPEOrder >= 0) {
			requestFeedbackData.setIPEOrder(IPEOrder);
		}
		
		LauncherFeedbackHandler feedbackHandler = new LauncherFeedbackHandler(context, requestFeedbackData);
		feedbackHandler.sendFCCFeedback(payloadData);
	}
	
	public static void sendFeedback(Context context, String 	feedbackCode, 
			 String 	occurredException,
			 TVPayloadData payloadData) {

		if( context == null || payloadData == null || StringUtil.isBlank(feedbackCode) ) {
			return;
		}
		
		RequestFeedbackData requestFeedbackData = new RequestFeedbackData(context);
		// The service class is fixed in this overload, so the caller cannot choose it.
		requestFeedbackData.setServiceClass(ResourceStrings.getString(""));
		requestFeedbackData.setFeedbackCode(feedbackCode);
		requestFeedbackData.setOccuredException(occurredException);
		
		LauncherFeedbackHandler feedbackHandler = new LauncherFeedbackHandler(context, requestFeedbackData);
		feedbackHandler.sendTVFeedback(payloadData);
	}
	
	public static void sendFeedback(	Context context, String 	feedbackCode, 
										String 	occurredException,
										CallQuestPayloadData 	payloadData) {
		// Passes a null service class so the default class applies, and -1 so no IPEOrder is set.
		sendFeedback( context, feedbackCode, occurredException, null, payloadData, -1);
	}
	
	public static void sendFeedback(	Context context, String 	feedbackCode, 
										String 	occurredException,
										String 	strServiceClass,
										CallQuestPayloadData 	payloadData) {
		
		// Same as the overload above but keeps the caller's service class; -1 leaves IPEOrder
		// unset.
		sendFeedback( context, feedbackCode, occurredException, strServiceClass, payloadData, -1);
	}
	
	public static void sendFeedback(Context context, 
			String feedbackCode, 
			String occurredException, 
			String strServiceClass) {
		
		if( context == null ) { 
			return;
		}
		
		// Both the code and the exception text must be non-blank, because this path sends only the
		// exception data.
		if( StringUtil.isBlank(feedbackCode) || StringUtil.isBlank(occurredException) ) {
			return; 
		}   
		
		String strClass = strServiceClass;
		if( StringUtil.isBlank(strServiceClass) ) {
			strClass = ResourceStrings.getString("");
		}
		
		RequestFeedbackData requestFeedbackData = new RequestFeedbackData(context);
		requestFeedbackData.setFeedbackCode(feedbackCode);
		requestFeedbackData.setServiceClass(strClass);
		requestFeedbackData.setOccuredException(occurredException);
		
		LauncherFeedbackHandler feedbackHandler = new LauncherFeedbackHandler(context, requestFeedbackData);
		feedbackHandler.sendFeedbackExceptionData();
	}
	
	public static void sendFeedback(Context context, RequestFeedbackData requestFeedbackData,
			CallQuestPayloadData 	payloadData) {
		
		if( context == null  || payloadData == null || requestFeedbackData == null) {
			return;
		}
		
		LauncherFeedbackHandler feedbackHandler = new LauncherFeedbackHandler(context, requestFeedbackData);
		feedbackHandler.sendFCCFeedback(payloadData);
	}
	
	public static void sendFeedback(	Context context, String 	feedbackCode, 
										String 	occurredException,
										WVPayloadData 	wvPayloadData) {
			
		if( context == null || wvPayloadData == null || StringUtil.isBlank(feedbackCode) ) {
			return;
		}
		
		RequestFeedbackData requestFeedbackData = new RequestFeedbackData(context);
		// As in the TVPayloadData overload, the service class is fixed rather than supplied by the
		// caller.
		requestFeedbackData.setServiceClass(ResourceStrings.getString(""));
		requestFeedbackData.setFeedbackCode(feedbackCode);
		requestFeedbackData.setOccuredException(occurredException);
		
		LauncherFeedbackHandler feedbackHandler = new LauncherFeedbackHandler(context, requestFeedbackData);
		feedbackHandler.sendWVFeedback(wvPayloadData);
	}
	
	public static void sendFeedback(	Context context, RequestFeedbackData requestFeedbackData,
										TVPayloadData 	payloadData) {
		
		if( context == null || payloadData == null || requestFeedbackData == null ) {
			return;
		}
		
		LauncherFeedbackHandler feedbackHandler = new LauncherFeedbackHandler(context, requestFeedbackData);
		feedbackHandler.sendTVFeedback(payloadData);
	}
	
}
