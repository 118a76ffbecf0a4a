/*
 * Holds one NFC feedback log entry: eight strings set once in the constructor and exposed only
 * through getters. toString joins them in constructor order with a fixed separator before each
 * value, and string concatenation renders any null field as "null".
 */
package com.pririra.network.dto;

import app.callflow.ResourceStrings;

public class RequestNfcFeedbackData {
	private final String mFeedbackType;
	private final String mLogType;
	private final String mLogName;
	private final String mLogStep;
	private final String mResultCode;
	private final String mReasonCode;
	private final String mRemark;
	private final String mAdditionalData;

	/**
	 * No argument is checked, so any field may be null and is kept exactly as given.
	 */
	public RequestNfcFeedbackData(String feedbackType, String logType, String logName,
							   String logStep, String resultCode, String reasonCode,
							   String remark, String additionalData) {
		mFeedbackType = feedbackType;
		mLogType = logType;
		mLogName = logName;
		mLogStep = logStep;
		mResultCode = resultCode;
		mReasonCode = reasonCode;
		mRemark = remark;
		mAdditionalData = additionalData;
	}

	public String getFeedbackType() {
		return mFeedbackType;
	}

	public String getLogType() {
		return mLogType;
	}

	public String getLogName() {
		return mLogName;
	}

	public String getLogStep() {
		return mLogStep;
	}

	public String getResultCode() {
		return mResultCode;
	}

	public String getReasonCode() {
		return mReasonCode;
	}

	public String getRemark() {
		return mRemark;
	}

	public String getAdditionalData() {
		return mAdditionalData;
	}

	@Override
	public String toString() {
		return ResourceStrings.text("") + mFeedbackType + ResourceStrings.text("")
				+ mLogType + ResourceStrings.text("")
				+ mLogName + ResourceStrings.text("")
				+ mLogStep + ResourceStrings.text("")
				+ mResultCode + ResourceStrings.text("")
				+ mReasonCode + ResourceStrings.text("")
				+ mRemark + ResourceStrings.text("")
				+ mAdditionalData;
	}
}
