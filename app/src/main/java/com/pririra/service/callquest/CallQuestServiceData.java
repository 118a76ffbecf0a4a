package com.pririra.service.callquest;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririra.launcher.LauncherConstants;
import com.pririra.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import app.callflow.CallQuestServiceDataCreator;
import app.callflow.ResourceStrings;

/**
 * 콜퀘스트 서비스 데이터.
 * 
 */

public class CallQuestServiceData implements Parcelable {
	/*
	 * 콜퀘스트 통화 상태
	 */
	public static final int CALL_QUEST_STATE_IDLE = 1;
	public static final int CALL_QUEST_STATE_OFF_HOOK = 2;
	public static final int CALL_QUEST_STATE_ONLY_RING = 3;
	public static final int CALL_QUEST_STATE_RINGING = 0;
	
	/** 콜퀘스트 서비스 우선순위. */
	public String priority;
	/** 콜퀘스트 서비스 타입. */
	public String serviceType = null;
	/** 콜퀘스트 CallType 체크. */
	public byte checkCallState = LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_NONE;
	/** 콜퀘스트 서비스 발신자 체크 정보. */
	public String checkCaller = null;
	/** 콜퀘스트 서비스 체크 시간. */
	public String checkTime = null;
	/** 콜퀘스트 서비스 대기 시간. */
	public String waitTime = null;
	/** 콜퀘스트 서비스 실행 시간. */
	public String runTime = null;
	/** 콜퀘스트 서비스 웹페이지. */
	public String webUrl = null;
	/** 콜퀘스트 서비스 패키지 명. */
	public String appId = null;
	/** 콜퀘스트 서비스 App 호출 후 이동할 Activity. */
	public String appMainActivity = null;
	/** 콜퀘스트 서비스 App 호출 후 intent에 전달할 Param. */
	public String appParam = null;
	/** 콜퀘스트 서비스 패키지 설치를 위한 다운로드 url. */
	public String appDownload = null;
	/** 콜퀘스트 서비스 발신자 정보. */
	public String callerId = null;
	/** 콜퀘스트 서비스 웹 화면 타입. */
	public String webViewType = null;
	/** 콜퀘스트 서비스 화면 문구. */
	public String text = null;
	// 서비스 클래스
	public String serviceClass = "";
	// 팝업창 출력 유형
	public String popupDispType = "";
	// 팝업 제목
	public String popupTitle = "";
	// 팝업 메시지
	public String popupMessage = "";
	// 팝업 타이틀 글꼴
	public String popupTitleFontType = "";
	// 팝업 타이틀 글꼴 크기
	public String popupTitleFontSize = "";
	// 팝업 타이틀 글꼴 색상
	public String popupTitleFontColor = "";
	// 내용 글꼴
	public String popupMessageFontType = "";
	// 내용 글꼴 크기
	public String popupMessageFontSize = "";
	// 내용 글꼴 색상
	public String popupMessageFontColor = "";
	// CallQuest 서비스 Trace ID
	public String traceId = null;
	// 거부 정보
	public String refusalInfo = null;
	// 동적 동의 버전
	public String agreeVersion = null;
	// 동적 동의 유형
	public String agree40Type = null;
	// 동적 동의 대기 시간
	public String agree40Time = null;
	// 서비스 이용 대응 시간
	public String serviceResponseTime = null;
	// 서비스 이용 사용 만료 시간
	public String serviceExpirationTime = null;
	// 서비스 이용 시작시 사용자 알림 여부
	public String serviceUseNotification = null;
	// 서비스 이용 시작시 사용자 알림 메시지
	public String serviceNotificationMessage = null;
	// 서비스 분류 타입
	public String boundType = null;
	// 기타 콜퀘스트의 실행 순번
	public int etcOrder = -1;
	// 기타 사용된 세부 콜퀘스트 서비스
	public String usedEtcService = null;
	// 사용자 정의 알림(상태표시줄) 제목
	public String userNotiTitle = null;
	// 사용자 정의 알림(상태표시줄) 본문
	public String userNotiMessage = null;
	// 사용자 정의 알림(상태표시줄) 출력 기간
	public String userNotiExpire = null;
	// 사용자 정의 알림(상태표시줄) 클릭시 연동 형태
	public String userNotiOnClick = null;
	// 사용자 정의 알림(상태표시줄) 상태
	public String userNotiStatus = null;
	
	
	// 기타
	private static final int DEFAULT_INT_VALUE = 0;
	private static final boolean DEFAULT_FLAG = false;
	private static final int DEFAULT_COUNTER = 0;
	private static final int DEFAULT_INDEX = 0;
	
	private static final String DEFAULT_TEXT = ResourceStrings.decode("");
	private static final String DEFAULT_LABEL = ResourceStrings.decode("");
	private static final String DEFAULT_TITLE = ResourceStrings.decode("");
	private static final String DEFAULT_MESSAGE = ResourceStrings.decode("");
	private static final String DEFAULT_TYPE = ResourceStrings.decode("");
	private static final String DEFAULT_VALUE = ResourceStrings.decode("");

	@Override // Parcelable
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(priority);
		out.writeString(serviceType);
		out.writeByte(checkCallState);
		out.writeString(checkCaller);
		out.writeString(checkTime);
		out.writeString(waitTime);
		out.writeString(runTime);
		out.writeString(webUrl);
		out.writeString(appId);
		out.writeString(appMainActivity);
		out.writeString(appParam);
		out.writeString(appDownload);
		out.writeString(callerId);
		out.writeString(webViewType);
		out.writeString(text);
		out.writeString(serviceClass);
		out.writeString(popupDispType);
		out.writeString(popupTitle);
		out.writeString(popupMessage);
		out.writeString(popupTitleFontType);
		out.writeString(popupTitleFontSize);
		out.writeString(popupTitleFontColor);
		out.writeString(popupMessageFontType);
		out.writeString(popupMessageFontSize);
		out.writeString(popupMessageFontColor);
		out.writeString(traceId);
		out.writeString(refusalInfo);
		out.writeString(agreeVersion);
		out.writeString(agree40Type);
		out.writeString(agree40Time);
		out.writeString(serviceResponseTime);
		out.writeString(serviceExpirationTime);
		out.writeString(serviceUseNotification);
		out.writeString(serviceNotificationMessage);
		out.writeString(boundType);
		out.writeInt(etcOrder);
		out.writeString(usedEtcService);
		out.writeString(userNotiTitle);
		out.writeString(userNotiMessage);
		out.writeString(userNotiStatus);
		out.writeString(userNotiExpire);
		out.writeString(userNotiOnClick);
	}

	// Parcel에서 CallQuestServiceData를 복원하기 위한 CREATOR.
	
	public static final Parcelable.Creator<CallQuestServiceData> CREATOR = new CallQuestServiceDataCreator();

	public CallQuestServiceData(Parcel in) {
		// 콜퀘스트 서비스 우선순위.
		priority = in.readString();
		// 콜퀘스트 서비스 타입.
		serviceType = in.readString();
		// 콜퀘스트 CallType 체크.
		checkCallState = in.readByte();
		// 콜퀘스트 서비스 발신자 체크 정보.
		checkCaller = in.readString();
		// 콜퀘스트 서비스 체크 시간.
		checkTime = in.readString();
		// 콜퀘스트 서비스 대기 시간.
		waitTime = in.readString();
		// 콜퀘스트 서비스 실행 시간.
		runTime = in.readString();
		// 콜퀘스트 서비스 Web Page.
		webUrl = in.readString();
		// 콜퀘스트 서비스 App ID.
		appId = in.readString();
		// 콜퀘스트 서비스 App 호출 후 이동할 Activity.
		appMainActivity = in.readString();
		// 콜퀘스트 서비스 App 호출 후 intent 넘길 parameter 값.
		appParam = in.readString();
		// 콜퀘스트 서비스 패키지 다운로드 url.
		appDownload = in.readString();
		// 콜퀘스트 서비스 발신자 정보.
		callerId = in.readString();
		// 콜퀘스트 서비스 화면 타입.
		webViewType = in.readString();
		// 콜퀘스트 서비스 화면 전문.
		text = in.readString();
		// 서비스 클래스
		serviceClass = in.readString();
		// 팝업창 출력 유형
		popupDispType = in.readString();
		// 팝업 제목
		popupTitle = in.readString();
		// 팝업 메시지
		popupMessage = in.readString();
		// 팝업 타이틀 글꼴
		popupTitleFontType = in.readString();
		// 팝업 타이틀 글꼴 크기
		popupTitleFontSize = in.readString();
		// 팝업 타이틀 글꼴 색상
		popupTitleFontColor = in.readString();
		// 내용 글꼴
		popupMessageFontType = in.readString();
		// 내용 글꼴 크기
		popupMessageFontSize = in.readString();
		// 내용 글꼴 색상
		popupMessageFontColor = in.readString();
		// CallQuest 서비스 Trace ID
		traceId = in.readString();
		// 거부 정보
		refusalInfo = in.readString();
		// 동적 동의 버전
		agreeVersion = in.readString();
		// 동적 동의 유형
		agree40Type = in.readString();
		// 동적 동의 대기 시간
		agree40Time = in.readString();
		// 서비스 이용 대응 시간
		serviceResponseTime = in.readString();
		// 서비스 이용 만료 시간
		serviceExpirationTime = in.readString();
		// 서비스 이용 시작시 사용자 알림 여부
		serviceUseNotification = in.readString();
		// 서비스 이용 시작시 사용자 알림 메시지
		serviceNotificationMessage = in.readString();
		// 서비스 분류 타입
		boundType = in.readString();
		// 기타 콜퀘스트의 실행 순번
		etcOrder = in.readInt();
		// 기타 실행된 서비스
		usedEtcService = in.readString();
		// 사용자 정의 알림(상태표시줄) 제목
		userNotiTitle = in.readString();
		// 사용자 정의 알림(상태표시줄) 본문
		userNotiMessage = in.readString();
		// 사용자 정의 알림(상태표시줄) 상태
		userNotiStatus = in.readString();
		// 사용자 정의 알림(상태표시줄) 출력 기간
		userNotiExpire = in.readString();
		// 사용자 정의 알림(상태표시줄) 클릭시 연동 형태
		userNotiOnClick = in.readString();
	
	}

	@Override // Parcelable
	public int describeContents() {
		return 0;
	}

	public CallQuestServiceData() {
	}

	/**
	 * 동적 동의 버전 셋팅.
	 * 
	 * @param version
	 *            - 버전 정보
	 */
	public void setAgreeVersion(String version) {
		this.agreeVersion = version;
	}

	/**
	 * 거부 정보 .
	 * 
	 * @return 거부
	 */
	public String getRefusalInfo() {
		return refusalInfo;
	}

	/**
	 * 콜퀘스트 서비스 이용 가능 CallType 셋팅. <br>
	 * 구분자로 나뉜 값마다 해당하는 상태 비트를 설정한다.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 이용 가능 CallType 데이터
	 */
	public void setCheckCallState(String data) {
		checkCallState = LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_NONE;
		if (StringUtil.isBlank(data)) {
			return;
		}
		List<String> callStateList = Arrays.asList(data.split(ResourceStrings.decode("")));
		if (callStateList.contains(ResourceStrings.decode(""))) {
			checkCallState |= LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_IDLE;
		}
		if (callStateList.contains(ResourceStrings.decode(""))) {
			checkCallState |= LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_CALLING;
		}
		if (callStateList.contains(ResourceStrings.decode(""))) {
			checkCallState |= LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_RINGING;
		}
		if (callStateList.contains(ResourceStrings.decode(""))) {
			checkCallState |= LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_CALLING;
		}
		if (callStateList.contains(ResourceStrings.decode(""))) {
			checkCallState |= LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGING;
		}
		if (callStateList.contains(ResourceStrings.decode(""))) {
			checkCallState |= LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGINGCALL;
		}
	}

	/**
	 * 콜퀘스트 서비스 우선순위 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 우선순위 데이터
	 */
	public void setPriority(String data) {
		priority = data;
	}

	/**
	 * 콜퀘스트 서비스 우선순위 데이터.
	 * 
	 * @return priority - 콜퀘스트 서비스 우선순위 데이터
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * 콜퀘스트 서비스 발신자 체크 정보.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 발신자 체크 정보
	 */
	public void setCheckCaller(String data) {
		checkCaller = data;
	}

	/**
	 * 동적 동의 버전 .
	 * 
	 * @return version - 동적 동의 버전
	 */
	public String getAgreeVersion() {
		return agreeVersion;
	}

	/**
	 * 콜퀘스트 서비스 화면 타입 데이터. 값이 없으면 기본 타입을 돌려준다.
	 * 
	 * @return webViewType - 콜퀘스트 서비스 화면 타입
	 */
	public String getWebViewType() {
		if (StringUtil.isBlank(webViewType)) {
			return ResourceStrings.decode("");
		}
		return webViewType;
	}

	/**
	 * 콜퀘스트 서비스 실행 시간.
	 * 
	 * @return 콜퀘스트 서비스 실행 시간, 값이 없거나 음수면 0
	 */
	public int getRunTime() {
		if (StringUtil.isBlank(runTime)) {
			return DEFAULT_INT_VALUE;
		}
		int temp = StringUtil.getParseIntValue(runTime);
		if (temp > -1) {
			return temp;
		}
		return DEFAULT_INT_VALUE;
	}

	/**
	 * 콜퀘스트 서비스 웹페이지 url 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 웹페이지 url
	 */
	public void setWebUrl(String data) {
		webUrl = data;
	}

	/**
	 * 콜퀘스트 서비스 발신자 체크 여부.
	 * 
	 * @return 콜퀘스트 서비스 발신자 체크 여부
	 */
	public boolean isCheckCaller() {
		if (StringUtil.isBlank(checkCaller)) {
			return DEFAULT_FLAG;
		}
		return checkCaller.equalsIgnoreCase(ResourceStrings.decode(""));
	}

	/**
	 * 콜퀘스트 서비스 체크 시간.
	 * 
	 * @return 콜퀘스트 서비스 체크 시간, 값이 없거나 음수면 0
	 */
	public int getCheckTime() {
		if (StringUtil.isBlank(checkTime)) {
			return DEFAULT_INT_VALUE;
		}
		int temp = StringUtil.getParseIntValue(checkTime);
		if (temp > -1) {
			return temp;
		}
		return DEFAULT_INT_VALUE;
	}

	/**
	 * 콜퀘스트 서비스 App 호출 후 intent 넘길 parameter 값전달.
	 * 
	 * @return 콜퀘스트 서비스 App 호출 후 intent 넘길 parameter 값
	 */
	public String getAppParam() {
		return appParam;
	}

	/**
	 * 콜퀘스트 서비스 화면 전문.
	 * 
	 * @return 콜퀘스트 서비스 화면 텍스트
	 */
	public String getText() {
		return text;
	}

	/**
	 * 콜퀘스트 서비스 App 호출 후 이동할 Activity 전달.
	 * 
	 * @return 콜퀘스트 서비스 App 호출 후 이동할 Activity
	 */
	public String getAppMainActivity() {
		return appMainActivity;
	}

	/**
	 * 콜퀘스트 서비스 타입 데이터 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 타입.
	 */
	public void setServiceType(String data) {
		serviceType = data;
	}

	/**
	 * 콜퀘스트 서비스 화면전문 셋팅.
	 * 
	 * @param text
	 *            - 콜퀘스트 서비스 화면 전문
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 콜퀘스트 서비스 대기 시간 데이터 셋팅.
	 * 
	 * @param data
	 *            -콜퀘스트 서비스 대기 시간 데이터
	 */
	public void setWaitTime(String data) {
		waitTime = data;
	}

	/**
	 * 동적 동의 대기 시간 .
	 * 
	 * @return 대기 시간
	 */
	public String getAgree40Time() {
		return agree40Time;
	}

	/**
	 * 콜퀘스트 서비스 웹페이지 url.
	 * 
	 * @return 콜퀘스트 서비스 웹페이지 url
	 */
	public String getWebUrl() {
		return ensureUrlScheme(webUrl);
	}

	/**
	 * 동적 동의 대기 시간 셋팅.
	 * 
	 * @param time
	 *            - 동적 동의 대기 시간
	 */
	public void setAgree40Time(String time) {
		agree40Time = time;
	}

	/**
	 * 콜퀘스트 서비스 실행 시간 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 실행 시간
	 */
	public void setRunTime(String data) {
		runTime = data;
	}

	/**
	 * 콜퀘스트 서비스 대기 시간 데이터.
	 * 
	 * @return 콜퀘스트 서비스 대기 시간 데이터
	 */
	public int getWaitTime() {
		if (StringUtil.isBlank(waitTime)) {
			return DEFAULT_INT_VALUE;
		}
		int temp = StringUtil.getParseIntValue(waitTime);
		if (temp > -1) {
			return temp;
		}
		return DEFAULT_INT_VALUE;
	}

	/**
	 * 콜퀘스트 서비스 체크 시간 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 체크 시간
	 */
	public void setCheckTime(String data) {
		checkTime = data;
	}

	/**
	 * 콜퀘스트 서비스 App 호출 후 intent 넘길 parameter 값셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 App 호출 후 intent 넘길 parameter 값
	 */
	public void setAppParam(String data) {
		appParam = data;
	}

	/**
	 * 콜퀘스트 서비스 타입 데이터.
	 * 
	 * @return serviceType - 콜퀘스트 서비스 타입
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * 콜퀘스트 서비스 패키지 다운로드 url.
	 * 
	 * @return 콜퀘스트 서비스 패키지 다운로드 url
	 */
	public String getAppDownload() {
		return appDownload;
	}

	/**
	 * 콜퀘스트 서비스 App 호출 후 이동할 Activity 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 App 호출 후 이동할 Activity
	 */
	public void setAppMainActivity(String data) {
		appMainActivity = data;
	}

	/**
	 * 콜퀘스트 서비스 이용가능 CallType 정보.
	 * 
	 * @return checkCallState 콜퀘스트 서비스 이용가능 CallType
	 */
	public byte getCheckCallState() {
		return checkCallState;
	}

	/**
	 * 콜퀘스트 서비스 패키지 다운로드 Url 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 패키지 다운로드 Url
	 */
	public void setAppDownload(String data) {
		appDownload = data;
	}

	/**
	 * 콜퀘스트 서비스에서 전달 받는 appID 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 App ID
	 */
	public void setAppID(String data) {
		appId = data;
	}

	/**
	 * 동적 동의 유형.
	 * 
	 * @return 동적 동의 유형
	 */
	public String getAgree40Type() {
		return agree40Type;
	}

	/**
	 * 콜퀘스트 서비스 App ID  전달.
	 * 
	 * @return 콜퀘스트 서비스 App ID
	 */
	public String getAppID() {
		return appId;
	}

	/**
	 * 동적 동의 유형 셋팅 .
	 * 
	 * @param type
	 *            - 동적 동의 유형
	 */
	public void setAgree40Type(String type) {
		agree40Type = type;
	}

	/**
	 * 콜퀘스트 서비스 발신자 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 발신자 정보
	 */
	public void setCallerID(String data) {
		callerId = data;
	}

	/**
	 * 거부 정보 .
	 * 
	 * @param info
	 *            정보
	 */
	public void setRefusalInfo(String info) {
		refusalInfo = info;
	}

	/**
	 * 콜퀘스트 서비스 화면  타입 데이터 셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 화면 타입
	 */
	public void setWebViewType(String data) {
		webViewType = data;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 상태 셋팅.
	 * 
	 * @param data
	 *            사용자 정의 알림(상태표시줄) 상태
	 */
	public void setUserNotiStatus(String data) {
		userNotiStatus = data;
	}

	/**
	 * 팝업타이틀 폰트 사이즈.
	 * 
	 * @return 팝업 타이틀 폰트 사이즈
	 */
	public String getPopupTitleFontSize() {
		return popupTitleFontSize;
	}

	/**
	 * 콜퀘스트 서비스 팝업 메시지.
	 * 
	 * @return 콜퀘스트 서비스 팝업 메시지
	 */
	public String getPopupMessage() {
		return popupMessage;
	}

	/**
	 * 콜퀘스트 서비스 팝업 제목셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 팝업 제목
	 */
	public void setPopupTitle(String data) {
		popupTitle = data;
	}

	/**
	 * 서비스 이용 시작시 사용자 알림 메시지.
	 * 
	 * @return 서비스 이용 시작시 사용자 알림 메시지
	 */
	public String getServiceNotificationMessage() {
		return serviceNotificationMessage;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 출력 기간.
	 * 
	 * @return 사용자 정의 알림(상태표시줄) 출력 기간
	 */
	public String getUserNotiExpire() {
		return userNotiExpire;
	}

	/**
	 * 콜퀘스트 서비스 클래스셋팅.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 클래스
	 */
	public void setServiceClass(String data) {
		if (data == null) {
			serviceClass = "";
			return;
		}
		// 서비스 클래스
		serviceClass = data;
	}

	/**
	 * 팝업타이틀 폰트 컬러 셋팅.
	 * 
	 * @param data
	 *            - 팝업타이틀 폰트 컬러
	 */
	public void setPopupTitleFontColor(String data) {
		popupTitleFontColor = data;
	}

	/**
	 * 내용 글꼴셋팅.
	 * 
	 * @param data
	 *            - 내용 글꼴
	 */
	public void setPopupMessageFontType(String data) {
		popupMessageFontType = data;
	}

	/**
	 * 서비스 이용 시작시 사용자 알림 여부.
	 * 
	 * @return 서비스 이용 시작시 사용자 알림 여부
	 */
	public String getServiceUseNotification() {
		return serviceUseNotification;
	}

	/**
	 * 내용 글꼴 크기.
	 * 
	 * @return 내용 글꼴 크기
	 */
	public String getPopupMessageFontSize() {
		return popupMessageFontSize;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 클릭시 연동 형태.
	 * 
	 * @param data
	 *            사용자 정의 알림(상태표시줄) 클릭시 연동 형태
	 */
	public void setUserNotiOnClick(String data) {
		userNotiOnClick = data;
	}

	/**
	 * 팝업타이틀 폰트 컬러.
	 * 
	 * @return 팝업 타이틀 폰트 컬러
	 */
	public String getPopupTitleFontColor() {
		return popupTitleFontColor;
	}

	/**
	 * 서비스 이용 대응 시간.
	 * 
	 * @return 서비스 이용 대응 시간
	 */
	public String getServiceResponseTime() {
		return serviceResponseTime;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 제목.
	 * 
	 * @return 사용자 정의 알림(상태표시줄) 제목
	 */
	public String getUserNotiTitle() {
		return userNotiTitle;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 클릭시 연동 형태.
	 * 
	 * @return 사용자 정의 알림(상태표시줄) 클릭시 연동 형태
	 */
	public String getUserNotiOnClick() {
		return userNotiOnClick;
	}

	/**
	 * 서비스 분류 타입.
	 * 
	 * @param data
	 *            - 서비스 분류 타입
	 */
	public void setBoundType(String data) {
		boundType = data;
	}

	/**
	 * 팝업창 출력 유형.
	 * 
	 * @return 팝업창 출력 유형
	 */
	public String getPopupDispType() {
		return popupDispType;
	}

	/**
	 * 콜퀘스트 서비스 클래스.
	 * 
	 * @return 콜퀘스트 서비스 클래스
	 */
	public String getServiceClass() {
		return serviceClass;
	}

	// 알려진 접두어로 시작하지 않는 url 앞에 기본 접두어를 붙인다.
	private String ensureUrlScheme(String url) {
		if (url == null || url.length() == 0) {
			return url;
		}
		String[] schemes = { ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), };
		for (int i = 0; i < schemes.length; i++) {
			if (url.startsWith(schemes[i])) {
				return url;
			}
		}
		return ResourceStrings.decode("") + url;
	}

	/**
	 * 서비스 이용 시작시 사용자 알림 메시지.
	 * 
	 * @param data
	 *            - 서비스 이용 시작시 사용자 알림 메시지
	 */
	public void setServiceNotificationMessage(String data) {
		serviceNotificationMessage = data;
	}

	/**
	 * 콜퀘스트 서비스 발신자 정보.
	 * 
	 * @return 콜퀘스트 서비스 발신자 정보
	 */
	public String getCallerID() {
		return callerId;
	}

	/**
	 * 서비스 이용 만료 시간.
	 * 
	 * @return 서비스 이용 만료 시간
	 */
	public String getServiceExpirationTime() {
		return serviceExpirationTime;
	}

	/**
	 * 내용 글꼴 색상.
	 * 
	 * @param data
	 *            - 내용 글꼴 색상
	 */
	public void setPopupMessageFontColor(String data) {
		popupMessageFontColor = data;
	}

	/**
	 * 팝업창 출력 유형.
	 * 
	 * @param data
	 *            - 팝업창 출력 유형
	 */
	public void setPopupDispType(String data) {
		popupDispType = data;
	}

	/**
	 * 기타 실행된 서비스.
	 * 
	 * @param data
	 *            - 기타 실행된 서비스
	 */
	public void setUsedEtcService(String data) {
		usedEtcService = data;
	}

	/**
	 * 서비스 이용 만료 시간.
	 * 
	 * @param data
	 *            - 서비스 이용 만료 시간
	 */
	public void setServiceExpirationTime(String data) {
		serviceExpirationTime = data;
	}

	/**
	 * 팝업폰트 타이틀.
	 * 
	 * @return 팝업 폰트 타이틀
	 */
	public String getPopupTitleFontType() {
		return popupTitleFontType;
	}

	/**
	 * 기타 콜퀘스트의 실행 순번.
	 * 
	 * @return 기타 콜퀘스트의 실행 순번
	 */
	public int getEtcOrder() {
		return etcOrder;
	}

	/**
	 * 기타 실행된 서비스.
	 * 
	 * @return 기타 실행된 서비스
	 */
	public String getUsedEtcService() {
		return usedEtcService;
	}

	/**
	 * 팝업폰트 타이틀 셋팅.
	 * 
	 * @param data
	 *            - 팝업폰트 타이틀
	 */
	public void setPopupTitleFontType(String data) {
		popupTitleFontType = data;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 본문.
	 * 
	 * @param data
	 *            사용자 정의 알림(상태표시줄) 본문
	 */
	public void setUserNotiMessage(String data) {
		userNotiMessage = data;
	}

	/**
	 * 내용 글꼴 색상.
	 * 
	 * @return Color 내용 글꼴 색상
	 */
	public String getPopupMessageFontColor() {
		return popupMessageFontColor;
	}

	/**
	 * 팝업폰트 타이틀 사이즈 셋팅.
	 * 
	 * @param data
	 *            - 팝업폰트 타이틀 사이즈
	 */
	public void setPopupTitleFontSize(String data) {
		popupTitleFontSize = data;
	}

	/**
	 * 콜퀘스트 서비스 Trace Id .
	 * 
	 * @return 콜퀘스트 서비스 Trace Id, 값이 없으면 null
	 */
	public String getTraceID() {
		if (StringUtil.isBlank(traceId)) {
			return null;
		}
		return traceId;
	}

	/**
	 * 콜퀘스트 서비스 팝업 메시지.
	 * 
	 * @param data
	 *            - 콜퀘스트 서비스 팝업 메시지
	 */
	public void setPopupMessage(String data) {
		popupMessage = data;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 출력 기간.
	 * 
	 * @param data
	 *            사용자 정의 알림(상태표시줄) 출력 기간
	 */
	public void setUserNotiExpire(String data) {
		userNotiExpire = data;
	}

	/**
	 * 콜퀘스트 서비스 분류 타입 데이터.
	 * 
	 * @return 콜퀘스트 서비스 분류 타입
	 */
	public String getBoundType() {
		return boundType;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 제목 셋팅.
	 * 
	 * @param data
	 *            - 사용자 정의 알림(상태표시줄) 제목
	 */
	public void setUserNotiTitle(String data) {
		userNotiTitle = data;
	}

	/**
	 * 콜퀘스트 서비스 팝업 제목.
	 * 
	 * @return 콜퀘스트 서비스 팝업 제목
	 */
	public String getPopupTitle() {
		return popupTitle;
	}

	/**
	 * 콜퀘스트 서비스 Trace Id .
	 * 
	 * @param traceId
	 *            - 콜퀘스트 서비스 Trace Id
	 */
	public void setTraceID(String traceId) {
		this.traceId = traceId;
	}

	/**
	 * 콜퀘스트 서비스 데이터 내용 전달.
	 * 
	 * @return 콜퀘스트 서비스 데이터 문자열
	 */
	@Override
	public String toString() {
		return new StringBuilder().insert(DEFAULT_INDEX, ResourceStrings.decode("")).append(etcOrder).append(ResourceStrings.decode("")).append(priority)
				.append(ResourceStrings.decode("")).append(serviceType).append(ResourceStrings.decode("")).append(checkCallState)
				.append(ResourceStrings.decode("")).append(checkCaller).append(ResourceStrings.decode("")).append(checkTime)
				.append(ResourceStrings.decode("")).append(waitTime).append(ResourceStrings.decode("")).append(runTime)
				.append(ResourceStrings.decode("")).append(webUrl).append(ResourceStrings.decode("")).append(appId)
				.append(ResourceStrings.decode("")).append(appMainActivity).append(ResourceStrings.decode("")).append(appParam)
				.append(ResourceStrings.decode("")).append(appDownload).append(ResourceStrings.decode("")).append(callerId)
				.append(ResourceStrings.decode("")).append(webViewType).append(ResourceStrings.decode("")).append(text)
				.append(ResourceStrings.decode("")).append(serviceClass).append(ResourceStrings.decode("")).append(popupDispType)
				.append(ResourceStrings.decode("")).append(popupTitle).append(ResourceStrings.decode("")).append(popupMessage)
				.append(ResourceStrings.decode("")).append(popupTitleFontType).append(ResourceStrings.decode("")).append(popupTitleFontSize)
				.append(ResourceStrings.decode("")).append(popupTitleFontColor).append(ResourceStrings.decode(""))
				.append(popupMessageFontType).append(ResourceStrings.decode("")).append(popupMessageFontSize).append(ResourceStrings.decode(""))
				.append(popupMessageFontColor).append(ResourceStrings.decode("")).append(traceId).append(ResourceStrings.decode("")).append(agreeVersion)
				.append(ResourceStrings.decode("")).append(agree40Type).append(ResourceStrings.decode("")).append(agree40Time)
				.append(ResourceStrings.decode("")).append(refusalInfo).append(ResourceStrings.decode("")).append(serviceResponseTime)
				.append(ResourceStrings.decode("")).append(serviceExpirationTime).append(ResourceStrings.decode(""))
				.append(userNotiTitle).append(ResourceStrings.decode("")).append(userNotiMessage).append(ResourceStrings.decode(""))
				.append(userNotiStatus).append(ResourceStrings.decode("")).append(userNotiExpire).append(ResourceStrings.decode(""))
				.append(userNotiOnClick).toString();
	}

	/**
	 * 내용 글꼴 크기.
	 * 
	 * @param data
	 *            - 내용 글꼴 크기
	 */
	public void setPopupMessageFontSize(String data) {
		popupMessageFontSize = data;
	}

	/**
	 * 기타 콜퀘스트의 실행 순번.
	 * 
	 * @param order
	 *            - 기타 콜퀘스트의 실행 순번
	 */
	public void setEtcOrder(int order) {
		etcOrder = order;
	}

	/**
	 * 팝업폰트 메시지.
	 * 
	 * @return 팝업 폰트 메시지
	 */
	public String getPopupMessageFontType() {
		return popupMessageFontType;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 상태.
	 * 
	 * @return 사용자 정의 알림(상태표시줄) 상태
	 */
	public String getUserNotiStatus() {
		return userNotiStatus;
	}

	/**
	 * 서비스 이용 대응 시간.
	 * 
	 * @param data
	 *            - 서비스 이용 대응 시간
	 */
	public void setServiceResponseTime(String data) {
		serviceResponseTime = data;
	}

	/**
	 * 서비스 이용 시작시 사용자 알림 여부.
	 * 
	 * @param data
	 *            - 서비스 이용 시작시 사용자 알림 여부
	 */
	public void setServiceUseNotification(String data) {
		serviceUseNotification = data;
	}

	/**
	 * 사용자 정의 알림(상태표시줄) 본문.
	 * 
	 * @return 사용자 정의 알림(상태표시줄) 본문
	 */
	public String getUserNotiMessage() {
		return userNotiMessage;
	}

}
