/*
 * Carries the settings of one request, such as host, port, MDNs, version, trace and push data, and
 * capture and notification options, between Android components as a Parcelable. All fourteen
 * fields are nullable strings set through plain setters with no checks. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because Parcel strings are read
 * back by position only.
 */
package com.pririra.service.visualars.textview;

import android.os.Parcel;
import android.os.Parcelable;

import app.callflow.TVPayloadDataCreator;

/**
 * 요청된 데이터를 관리하기 위한 데이터 모델입니다.
 */
public class TVPayloadData implements Parcelable {
	
	/**
	 * Android calls this creator to rebuild instances from a Parcel; its code is in
	 * TVPayloadDataCreator.
	 */
	public static final Parcelable.Creator<TVPayloadData> CREATOR = new TVPayloadDataCreator();
	
	// 호스트 주소
	private String host = null;
	
	// Port
	private String port = null;
	
	// MDN
	private String userMdn = null;
	
	// RXMDN
	private String rxMdn = null;
	
	// Dest
	private String dest = null;
	
	// version
	private String version = null;
	
	//agree
	private String agree = null;
	
	// TraceID
	private String traceId = null;
	
	//PushTime
	private String pushTime = null;
	
	//HW accelerate
	private String hwAccelerate = null;
	
	private String captureYN = null;
	
	private String useNotification = null;
	
	private String notificationMsg = null;
	
	private String notificationDetailMsg = null;
	
	/**
	 * Reads the fourteen strings in exactly the order writeToParcel writes them. Adding, removing
	 * or moving a field means changing both methods together, or every later field is read into
	 * the wrong slot. readString returns null where a null was written.
	 */
	public TVPayloadData(Parcel in) {
		
		host = in.readString();
		
		port = in.readString();
		
		userMdn = in.readString();
		
		rxMdn = in.readString();
		
		dest = in.readString();
		
		version = in.readString();
		
		agree = in.readString();
		
		traceId = in.readString();
		
		pushTime = in.readString();
		
		hwAccelerate = in.readString();
		
		captureYN = in.readString();
		
		useNotification = in.readString();
		
		notificationMsg = in.readString();
		
		notificationDetailMsg = in.readString();
		
	}
	
	/**
	 * Leaves every field null until its setter is called.
	 */
	public TVPayloadData() {
		
	}
	
	@Override
	public int describeContents() {
		
		// 0 means the parcel holds no file descriptors or other special objects.
		return 0;
		
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		// writeString accepts null, so unset fields come back as null.
		out.writeString(host);
		
		out.writeString(port);
		
		out.writeString(userMdn);
		
		out.writeString(rxMdn);
		
		out.writeString(dest);
		
		out.writeString(version);
		
		out.writeString(agree);
		
		out.writeString(traceId);
		
		out.writeString(pushTime);
		
		out.writeString(hwAccelerate);
		
		out.writeString(captureYN);
		
		out.writeString(useNotification);
		
		out.writeString(notificationMsg);
		
		out.writeString(notificationDetailMsg);
		
	}
	
	/**
	 * Setters store the value as given, null or empty included; nothing is checked or trimmed.
	 */
	public void setUserMdn(String userMdn) {
		
		this.userMdn = userMdn;
		
	}
	
	public void setRxMdn(String rxMdn) {
		
		this.rxMdn = rxMdn;
		
	}
	
	public void setDest(String dest) {
		
		this.dest = dest;
		
	}
	
	public void setHost(String host) {
		
		this.host = host;
		
	}
	
	public void setPort(String port) {
		
		this.port = port;
		
	}
	
	/**
	 * The setter and getter use the name TraceID, while the field and its parcel slot are traceId.
	 */
	public void setTraceID(String traceID) {
		
		this.traceId = traceID;
		
	}
	
	public void setVersion(String ver) {
		
		this.version = ver;
		
	}
	
	public void setPushTime(String pushTime) {
		
		this.pushTime = pushTime;
		
	}
	
	public void setHwAccelerate(String hwAccelerate) {
		
		this.hwAccelerate = hwAccelerate;
		
	}
	
	public void setCaptureYN(String captureYN) {
		
		this.captureYN = captureYN;
		
	}
	
	public void setUseNotification(String useNotification) {
		
		this.useNotification = useNotification;
		
	}
	
	public void setNotificationMsg(String notificationMsg) {
		
		this.notificationMsg = notificationMsg;
		
	}
	
	public void setNotificationDetailMsg(String notificationDetailMsg) {
		
		this.notificationDetailMsg = notificationDetailMsg;
		
	}
	
	public String getUserMdn() {
		
		return userMdn;
		
	}
	
	public String getRxMdn() {
		
		return rxMdn;
		
	}
	
	public String getDest() {
		
		return dest;
		
	}
	
	public String getHost() {
		
		return host;
		
	}
	
	public String getPort() {
		
		return port;
		
	}
	
	public String getTraceID() {
		
		return traceId;
		
	}
	
	public String getVersion() {
		
		return version;
		
	}
	
	public void setAgree(String agree) {
		
		this.agree = agree;
		
	}
	
	public String getAgree() {
		
		return this.agree;
		
	}
	
	public String getPushTime() {
	
		return this.pushTime;
		
	}
	
	public String getHwAccelerate() {
		
		return this.hwAccelerate;
		
	}
	
	public String getCaptureYN() {
		
		return this.captureYN;
		
	}
	
	public String getUseNotification() {
		
		return this.useNotification;
		
	}
	
	public String getNotificationMsg() {
		
		return this.notificationMsg;
		
	}
	
	public String getNotificationDetailMsg() {
		
		return this.notificationDetailMsg;
		
	}
	
}
