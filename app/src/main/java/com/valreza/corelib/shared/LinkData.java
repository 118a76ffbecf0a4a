package com.valreza.corelib.shared;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.valreza.corelib.form.anim.AniStepIn;
import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.BASE64;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.util.MVUtil;
import com.calvono.ymobilemonitor.sdk.android.device.YmmCollectorSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkData {
	
	public static final String LINK_ITEM_STOCK = "&ITEM_STOCK";					//국내주식 종목 코드	
	public static final String LINK_ITEM_ETF = "";						//ETF 종목 코드	
	public static final String LINK_ITEM_ELW = "";					//ELW 종목 코드	
	public static final String LINK_ITEM_FUTURE = "&ITEM_FUTURE";					//선물 종목 코드	
	public static final String LINK_ITEM_FUTURE_MINI = "&ITEM_FUTURE_MINI";		//미니선물 종목 코드	
	public static final String LINK_ITEM_OPTION = "&ITEM_OPTION";					//옵션 종목 코드	
	public static final String LINK_ITEM_OPTION_MINI = "&ITEM_OPTION_MINI";		//미니옵션 종목 코드	
	public static final String LINK_ITEM_OPTION_WEEKLY = "&ITEM_OPTION_WEEKLY";	//위클리옵션 종목 코드	
	public static final String LINK_ITEM_KOTC = "";						//K-OTC 종목 코드	
	public static final String LINK_ITEM_INDEX = "&ITEM_INDEX";					//업종 종목 코드	
	public static final String LINK_ITEM_SECTOR_KOSPI = "&ITEM_SECTOR_KOSPI";		//업종(코스피) 종목 코드	
	public static final String LINK_ITEM_SECTOR_KOSDAQ = "&ITEM_SECTOR_KOSDAQ";	//업종(코스닥) 종목 코드	
	public static final String LINK_ITEM_CUST_TCD = "";				//거래 종목 코드
	public static final String LINK_ITEM_CUST_NAME = "&CUST_NAME";				//거래 종목 명
	public static final String LINK_ITEM_CUST_NO = "&CUST_NO";					//거래 종목 계좌번호
	public static final String LINK_ITEM_NET_IP = "&NETI";						//IP 주소
	public static final String LINK_ITEM_PR = "&ITEM_PR";							//공인인증서파일데이터
	public static final String LINK_ITEM_SR = "&ITEM_SR";							//공인인증서비밀번호
	public static final String LINK_ITEM_PRCERT = "&ITEM_PRCER";					//보안매체 정보 데이터
	public static final String LINK_ITEM_LOGIN_INFO = "&LOGIN_INFO";				//로그인정보
	public static final String LINK_ITEM_LOGIN_CURRENT_SUCESS = "&LOGIN_CURRENT_SUCESS";	//현재 로그인 성공 여부
	public static final String LINK_ITEM_LOGIN_AFTER_QUERY_LOGINED = "&LOGIN_AFTER_QUERY_LOGINED";		//로그인이후사용자로그인여부조회 결과
	public static final String LINK_ITEM_LOGIN_NID = "&LOGIN_NID";
	public static final String LINK_ITEM_STOCK_WORLD = "&ITEM_STOCK_WORLD";		//해외주식 종목 코드	
	public static final String LINK_ITEM_CONTRACT_INFO = "&CONTRACT_INFO";		//계약정보
	public static final String LINK_ITEM_CONTRACT_INFO_DERIV = "&CONTRACT_INFO_DERIV";		//계약정보 (파생)
	public static final String LINK_ITEM_FUTURE_WORLD = "&ITEM_FUTURE_WORLD";		//해외선물 종목 코드
	public static final String LINK_ITEM_FUTURE_CMD = "&ITEM_FUTURE_CMD";	
	public static final String LINK_ITEM_INDEX_WORLD = "&ITEM_INDEX_WORLD";		//해외지수 종목 코드
	public static final String LINK_ITEM_SECTOR_WORLD = "&ITEM_SECTOR_WORLD";	//해외업종 종목 코드
	public static final String LINK_HK_DERIVE_REAL_TIME = "&HK_DERIVE_REAL_TIME";			//홍콩파생 실시간
	public static final String LINK_CERT_CLOUD_CONNECT = "&CERT_CLOUD_CONNECT";			//클라우드 인증연결 상태값
	public static final String LINK_MASTER_COMPLETE = "&MASTER_COMPLETE";
	
	public final static String INIT_CODE = "";						//주식 초기종목코드
	public final static String INIT_ETF_CODE = "";						//ETF 초기종목코드
	public final static String INIT_OSSTOCK_CODE = "DAAPL";			//해외주식 초기종목코드
	
	public static final int RECENT_CODE_COUNT_MAX = 100;			//최대 최근본 종목 개수

	private static YmmCollectorSDK collectorSdk;

	private static HashMap<String, Object> dataStore;
	private static HashMap<String, Object> swipeData;
	private static ArrayList<ItemData> codeHistory;
	private static HashMap<Market, String> marketCodes;
	private static Time hostTime = null;
	private static long hostTimeBaseMillis = 0;
	
	public static final String ITEM_HISTORY_CONFIG = "ItemHistoryConfig";	//ItemHistory 설정 파일
	public static final String ITEM_HISTORY_FILE = "user/ItemHistory.dat";	//ItemHistory 데이터 파일


	/**
	 * LinkData 초기화
	 */
	public static void initLinkData(){
		releaseLinkData();

		dataStore = new HashMap<String, Object>();
		codeHistory = new ArrayList<ItemData>();
		marketCodes = new HashMap<Market, String>();
		collectorSdk = new YmmCollectorSDK();
		swipeData = new HashMap<String, Object>();
	}

	public static void releaseLinkData() {
		if (dataStore != null) {
			dataStore.clear();
			dataStore = null;
		}
		if (codeHistory != null) {
			codeHistory.clear();
			codeHistory = null;
		}
		if (marketCodes != null) {
			marketCodes.clear();
			marketCodes = null;
		}

		if (collectorSdk != null) {
			collectorSdk = null;
		}

		if (swipeData != null) {
			swipeData.clear();
			swipeData = null;
		}
	}

	/**
	 * 앱설정 데이터를 서버에 전송 가능한 형태의 링크데이터로 저장
	 */
	public static void setSystemInfo(){
		//앱설정값 링크데이터 설정
		setData("&PHONE_NUMBER", FidoAuth.decodeString("") + SystemUtil.getPhoneNo());		//전화번호
		setData("&MEDIA_CODE", SystemUtil.getMediaBroker());							//증권사코드
		setData("&MEDIA_CODE_CONN", SystemUtil.getMediaConnect());						//접속시 증권사코드
		setData("&APP_VERSION", SystemUtil.getAppVersionText2());						//앱버전
		setData("&DEVICE_MODEL", SystemUtil.getDeviceModel());							//단말기모델명
		setData("&DEVICE_FONT_SIZE", SystemUtil.getDeviceFontSize());					//폰트 사이즈
		setData("&OS_TYPE", "2");														//OS구분, 2:aOS
		setData("&OS_VERSION", SystemUtil.getOSVersion());								//OS버전
		setData("&APP_NAME", SystemUtil.getAppName());									//앱명
		setData("&DEBUG", (AppUtil.isDebugMode()?"1":"0"));							//디버깅
		setData("&DEVICE_ID", SystemUtil.getDeviceIdFromKsDevice(true));				//기존 디바이스 아이디
		setData("&DEVICE_ID_NEW", SystemUtil.getDeviceIdFromKsDevice(false));			//새로운 디바이스 아이디

		Map<String,Object> sdkKeys	= ConfigUtil.getMainInfo(AniStepIn.decodeString(""));
		Map<String,Object> sdkKey	= ConfigUtil.getMainInfo(FidoAuth.decodeString(""));

		if(collectorSdk == null) collectorSdk = new YmmCollectorSDK();
		collectorSdk.setContext(SystemUtil.getAppContext());
		if(sdkKey != null && sdkKey.containsKey(SystemUtil.getAppPackageName())) {
			String sLicsenseKey1 = sdkKey.get(SystemUtil.getAppPackageName()).toString();
			collectorSdk.setLicenseKey(sLicsenseKey1);
		}

		// 확인할 앱 이름 목록을 콤마로 연결하여 설정
		StringBuffer sLicsenseKey = new StringBuffer();
		int nKey = sdkKeys != null ? sdkKeys.size() : 0;
		if (nKey > 0) {
			for (int i = 0; i < nKey; i++) {
				if (i > 0) {
					sLicsenseKey.append(",");
				}
				sLicsenseKey.append(sdkKeys.get(String.valueOf(i)).toString());
			}
			collectorSdk.setChkAppName(sLicsenseKey.toString());
		}

		if(SystemUtil.getAppBetaVersion() > 0){
			setData("&TEST_MODE", "1");
		}
	}
	
	private static String getDeviceInfo(){
		if( collectorSdk == null ) return "";

		Map<String, String> stat = collectorSdk.getCollectorData(AniStepIn.decodeString(""));
		if(stat == null) return "";
		if("0000".equals(stat.get("code"))) {
			return stat.get(FidoAuth.decodeString(""));
		}
		return "";
	}

	/**
	 * 세션데이터를 서버에 전송 가능한 형태의 링크데이터로 저장
	 */
	public static void setSessionInfo(){
		setData("&USER_ID", SessionInfo.getInstance().getUserID());						//사용자 아이디
		setData("&JUMIN_NUM", SessionInfo.getInstance().getRrno());						//생년월일+성별코드
		setData("&USER_NAME", SessionInfo.getInstance().getUserName());					//이름
		setData("", SessionInfo.getInstance().getUserPwd());						//비밀번호
		setData("&ORDER_PWD_CONFIRM", "0");												//주문비밀번호 검증 여부 (1:검증됨)
		
		if(SessionInfo.getInstance().isLoginedCert()){									//로그인타입(0:비회원, 1:id로그인, 2:공인인증서)
			setData("&LOGIN_TYPE", "2");
		} else if(SessionInfo.getInstance().isLoginUser()){
			setData("&LOGIN_TYPE", "1");
		} else {
			setData("&LOGIN_TYPE", "0");
		}
		
		
		setData("&CONN_SERVER", SessionInfo.getInstance().getServerName());
		setData("&MULTI_CON", SessionInfo.getInstance().getMultiCon());						//다중접속 시스템 코드
		setData("&LOGIN_INFO",
				String.format(AniStepIn.decodeString(""),
						ConfigUtil.getString("login.last.customerType", "0"),			//대고객 구분
						SessionInfo.getInstance().getCustType(),						//업무 구분
						getData("&CUST_NO"),
						SessionInfo.getInstance().getUserID(),							//사용자 아이디
						SessionInfo.getInstance().getUserName(),						//사용자이름
						getData(""),
						getData("&LOGIN_NID"),
						SessionInfo.getInstance().getRrno(),							//주민번호용 생년월일+성별코드
						SessionInfo.getInstance().getMultiCon(),						//다중접속 시스템코드
						getData("&NETI")));												//내부 네트워크 IP 주소
	}
	
	public static boolean isCodeHistoryExist() {
		return codeHistory.size() > 0;
	}
	
	/**
	 * historyList 에서 입력된 code 데이터삭제
	 * @param code	 String : 삭제하려는 코드값
	 */
	public static void removeCodeData(String code) {
		for (int i = 0; i < codeHistory.size(); i++) {
			if (codeHistory.get(i).getCode().equals(code)) {
				codeHistory.remove(i);				// 삭제
				return;
			}
		}
	}
	public static void removeAllHistory() {
		removeAllHistoryWithType("");
	}
	
	public static void removeAndAddFirst(ItemData old_item) {
		if (codeHistory == null) return;
		codeHistory.remove(old_item);
		codeHistory.add(0, resolveEtfItem(old_item));
	}
	
	/**
	 * 최근 본 종목 목록을 삭제 타입에 따라 삭제함.
	 * @param conf : 삭제 타입
	 */
	public static void removeAllHistoryWithType(String conf) {
		if (codeHistory == null) return;
		if(!"".equalsIgnoreCase(conf) && !"".equalsIgnoreCase(conf)) {
			codeHistory.clear();
		} else {
			for (int i = codeHistory.size()-1; i >= 0; i--) {
				ItemData temp = codeHistory.get(i);
				if("".equalsIgnoreCase(conf)) {
					if (!temp.m_isGlb)
						codeHistory.remove(temp);
				} else if("".equalsIgnoreCase(conf)) {
					if (temp.m_isGlb)
						codeHistory.remove(temp);
				}
			}
		}
	}
	
	/**
	 * type 별로 code 와 name 데이터 저장
	 * @param type			종목구분코드 (ex. 주식-100, 선물-300)
	 * @param code	 		종목코드
	 * @param name	 		종목명
	 */
	public static void addHistory(Context context, String type, String code, String name) {
		if (code == null || code.length() < 1)
			return;

		if (ConfigUtil.getBoolean(getCodeMigrationKey().toString(), true))
		{
			JSONObject temp = null;

			try {
				FileIOUtil util = FileIOUtil.getInstance(context);
				if (util == null) return;
				String data = util.getPlainString(FidoAuth.decodeString(""));
				if (data == null) return;
				temp = new JSONObject(data);
			}
			catch(Exception e) {
				e.printStackTrace();
			}

			if (temp == null || temp.optString(type) == null) return;
			type = temp.optString(type);
		}

		Market market = new Market(type);

		ItemData newItem = ItemMaster.getInstance(context).getItemData(code, market);

		if(newItem == null){
			newItem = new ItemData();
			newItem.m_market = market;
			newItem.m_keyArray = new ArrayList<String>();
			newItem.m_keyArray.add("code");
			newItem.m_keyArray.add("name");

			newItem.m_valArray = new ArrayList<String>();
			newItem.m_valArray.add(code);
			newItem.m_valArray.add(name);
		}
		addHistoryList(newItem);

	}
	
	/**
	 * type 별로 code 데이터 저장
	 * @param market 구분코드 (ex. 주식-100, 선물-300)
	 * @param code 종목코드
	 */
	public static void setCodeData(Context context, Market market, String code) {
		if (code == null)
			return;

		ItemData _item = ItemMaster.getInstance(null).getItemData(code, market);
		if (_item == null )
			return;

		addHistoryList(_item);
		try{
			if (changedListener != null) {
				changedListener.onChangedItemHistory();
			}
		} catch (Exception ex) {}
	}
	
	
	
	/**
	 * type 별로 code 리턴
	 * @param market 종목구분
	 * @return 종목코드
	 */
	public static String getCodeData(Context context, Market market) {
		if(codeHistory == null)
			return "";
		
		for (int i = codeHistory.size()-1; i >= 0; i--) {
			ItemData temp = codeHistory.get(i);
			if (temp != null) {
				if (temp.isRelatedTo(market)) {
					return temp.getCode();
				}
			}
		}
		

		//최근 본 종목이 없으면 링크데이터 또는 기본 종목코드를 리턴한다
		String linkKey = new Market().getLinkKey(market);
		
		String retVal = "";
		if (linkKey != null && !linkKey.equals("")) {
			retVal = getData(linkKey);
			if (retVal != null && !retVal.equals(""))
				return retVal;
		}
		
		if (market.isRelatedTo(new Market(""))) {
			return LinkData.INIT_CODE;
		} else if (market.isRelatedTo(Market.stockWorld())) {
			return LinkData.INIT_OSSTOCK_CODE;
		} else if (market.isRelatedTo(new Market(""))) {
			return LinkData.INIT_ETF_CODE;
		} else {
			return ""; 
		}
	}

	public static String getLastCodeData(Market market) {
		for (int i = codeHistory.size()-1; i >= 0; i--) {
			ItemData temp = codeHistory.get(i);
			if (market.isRelatedTo(temp.m_market) ) {
				return temp.getCode();
			}
		}
		return "";
	}
	
	public static String getHistoryMarketTypeText(String code) {
		if(codeHistory == null)
			return "";
		
		for (int i = codeHistory.size()-1; i >= 0; i--) {
			ItemData temp = codeHistory.get(i);
			if (temp.getCode().equals(code)) {
				return temp.m_market.toString();
			}
		}
		return "";
	}

	public static ArrayList<ItemData> getCodeHistory(Market m) {
		ArrayList<ItemData> copied = new ArrayList<ItemData>();
		
		if(codeHistory == null)
			return copied;
		
		if (m == null) return copied;
		
		for (int i = codeHistory.size()-1; i >= 0; i--) {
			if (m.isRelatedTo(codeHistory.get(i).m_market)) {
				copied.add(codeHistory.get(i));
			}
		}
		return copied;
	}
	
	public static ArrayList<ItemData> getCodeHistoryReverse(Market m) {
		ArrayList<ItemData> copied = new ArrayList<ItemData>();
		
		if(codeHistory == null)
			return copied;
		
		if (m == null) return copied;
		
		for (int i = 0; i < codeHistory.size(); i++) {
			if (m.isRelatedTo(codeHistory.get(i).m_market)) {
				copied.add(codeHistory.get(i));
			}
		}
		return copied;
	}

	
	public static void circulateCodeHistory(ItemData hist, boolean inverse) {
		
		if(codeHistory == null)
			return;
		
		if (codeHistory.size() == 0) return;
		codeHistory.remove(hist);
		if (inverse) {
			codeHistory.add(hist);
		} else {
			codeHistory.add(0, hist);			
		}
	}
	
	/**
	 * 모든 최근본 종목을 순서대로 리턴
	 */
	public static ArrayList<ItemData> getAllHistory() {
		ArrayList<ItemData> copied = new ArrayList<ItemData>(codeHistory);
		Collections.reverse(copied);
		return copied;
	}
	
	/**
	 * 전송 데이터 저장
	 * @param key 			저장할 데이터의 key 값
	 * @param val			저장할 데이터의 value 값
	 */
	public static void setData(String key, String val) {
		setObjData(key, val);
	}
	
	/**
	 * 전송 데이터 추출
	 * @param key 			추출할 데이터의 key 값
	 * @return String 		추출할 데이터의 value 값
	 */
	public static String getData(String key) {
		String ret = "";
		if (getObjDataClear(key, false) instanceof String)
			ret = (String)getObjDataClear(key, false);
		return ret;
	}
	public static String getDataClear(String key, boolean deleteAfterGet) {
		Object temp = getObjDataClear(key, deleteAfterGet);
		String retStr = "";
		if (temp == null) return retStr;
		if (temp instanceof String) {
			return (String)temp;
		} 

		if (temp instanceof Map<?,?>) {
			JSONObject oTemp = new JSONObject((Map<?,?>)temp);
			return String.format(AniStepIn.decodeString(""), oTemp.toString());
		}

		if (temp instanceof List<?>) {
			JSONArray oTemp = new JSONArray((List<?>)temp);
			retStr = String.format(FidoAuth.decodeString(""), oTemp.toString());
		}

		return retStr;
	}

	/**
	 * 전송 데이터 저장
	 * @param key 	저장할 데이터의 key 값
	 * @param temp	저장할 추가 데이터
	 */
	public static void setObjData(String key, Object temp) {
		if(dataStore == null)
			return;

		dataStore.put(key, temp);
	}
	
	/**
	 * 데이터 추출. delete 가 true 이면 특정 prefix 로 시작하지 않는 키의 데이터를 삭제
	 * @param key	 	추출할 데이터의 key 값
	 * @param delete	추출할 데이터 삭제여부
	 * @return Object 	추출할 데이터의 value 값
	 */
	public static Object getObjDataClear(String key, boolean delete) {
		Object temp = null;

		if(key.equals("&CONN_STATE")) {
			return SystemUtil.getNetEnvText();
		}

		if(key.equals("&DEVICE_INFO")) {
			return getDeviceInfo();
		}

		if(key.equals("&CONN_SERVER")) {
			return SessionInfo.getInstance().getServerName();
		} else if(key.equals("&CONN_SERVER_IP")) {
			return SessionInfo.getInstance().getServerIp();
		}

		if(key.equals("&CERT_SKIP")) {
			if (SessionInfo.getInstance().isCertSkipped()) {
				return "1";
			} else {
				return "0";
			}
		}

		if(dataStore == null)
			return "";

		if(dataStore.containsKey(key) == false){
			return getExtData(key);
		}

		temp = dataStore.get(key);
		if(delete){
			if(!key.startsWith(AniStepIn.decodeString("")))
				dataStore.remove(key);
		}

		return temp;
	}
	
	/**
	 * 링크데이터 이외의 시스템 이벤트에 의한 클라이언트 데이터 요청시, 해당클래스를 통하여 데이터 조회 가능
	 * @param key 	조회할 데이터의 key 값
	 */
	public static String getExtData(String key) {
		if (key.equalsIgnoreCase("&HOST_DATE")) {
			return getHostDateStr();
		}
		if (key.equalsIgnoreCase("&HOST_TIME")) {
			return getHostTimeStr();
		}
		return "";
	}
	
	/**
	 * 저장된 주문비밀번호를 반환
	 */
	public static String getOrderPwd(){
		String encodedPwd = getData("&ORDER_PWD");
		return encodedPwd;
	}
	
	/**
	 * 주문시 비밀번호 검증 여부를 확인
	 */
	public static boolean isOrderPwdCorrect(){
		return "1".equals(getData("&ORDER_PWD_CONFIRM"));
	}
	
	/**
	 * 서버 시간을 설정
	 * @param localTime 		서버 시간 문자열
	 */
	public static void setHostTime(String localTime) {
		Time timeObj = new Time();
		timeObj.switchTimezone(FidoAuth.decodeString(""));

		try {
			if (localTime.length() > 8) {
				localTime = localTime.substring(0, 8) + AniStepIn.decodeString("") + localTime.substring(8);
			}
			if (localTime.equals("") || localTime.length() < 8) {
				timeObj.setToNow();
			}
			else {
				timeObj.parse(localTime);
			}

		} catch(TimeFormatException tfe) {
			tfe.printStackTrace();
			timeObj.setToNow();
		}

		hostTime = timeObj;
		hostTimeBaseMillis = SystemClock.elapsedRealtime();
	}

	public static Time getHostTime() {
		Time timeObj = new Time(FidoAuth.decodeString(""));
		if (hostTime == null) {
			timeObj.setToNow();
			timeObj.switchTimezone(AniStepIn.decodeString(""));
			return timeObj;
		}
		timeObj.set(hostTime.toMillis(false) + (SystemClock.elapsedRealtime() - hostTimeBaseMillis));
		timeObj.switchTimezone(FidoAuth.decodeString(""));
		return timeObj;
	}

	public static String getLocalDate(String format) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		TimeZone timeZone = TimeZone.getTimeZone(AniStepIn.decodeString(""));
		sdf.setTimeZone(timeZone);
		return sdf.format(date);
	}

	public static String getHostDateTimeStr() {
		return getHostTime().format(FidoAuth.decodeString(""));
	}

	public static String getHostDateTimeUsingFormat(String format) {
		Date date = new Date();
		date.setTime(getHostTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		TimeZone timeZone = TimeZone.getTimeZone(AniStepIn.decodeString(""));
		sdf.setTimeZone(timeZone);
		return sdf.format(date);
	}

	public static String getHostDateStr() {
		return getHostTime().format(FidoAuth.decodeString(""));
	}

	public static String getHostTimeStr() {
		return getHostTime().format(AniStepIn.decodeString(""));
	}

	public static long getHostTimeMillis() {
		if (hostTime == null) {
			return System.currentTimeMillis();
		}
		else {
			return hostTime.toMillis(false) + (SystemClock.elapsedRealtime() - hostTimeBaseMillis);
		}
	}
	
	
	/**
	 * 서버 시간 기준 현재 일자를 리턴
	 * @return 현재일자
	 */
	public static String getBizDate() {
		return getHostTime().format(FidoAuth.decodeString(""));	
	}
	
	/**
	 * 최근 본 종목 중복 삭제
	 * @param context 	해당 클래스 호출부의 startActivity의 activity 정보를 담고 현재 소속 activity 또는 context 객체
	 * @param code 		최근본종목 코드
	 */
	public static void addHistory(Context context, String code) {
		if (codeHistory == null) return;
		for (int i = codeHistory.size()-1; i >= 0; i--) {
			ItemData temp = codeHistory.get(i);
			if (temp.getCode().equals(code)) {
				addHistoryList(temp);
				return;
			}
		}
		
		//head 종목이 master 에 없는 경우를 대비해서, 예외처리
		setCodeData(context, new Market(""), code);		
	}
	
	public static void addHistoryList(ItemData item) {

		if (item == null)
			return;

		//중복 종목은 삭제 후 새로 추가
		for(int i=0;i<codeHistory.size();i++) {
			if (codeHistory.get(i).getCode().equals(item.getCode())) {
				codeHistory.remove(i);
				break;
			}
		}
		
		if (codeHistory.size() >= 100)			//최근본종목은 100개까지 적재
			codeHistory.remove(0);

		codeHistory.add(resolveEtfItem(item));
	}

	private final static ItemData resolveEtfItem(ItemData i) {
		if ( i.m_market.isRelatedTo(new Market("100"))
				&& i.isEtf() ) {		//ETF here
			ItemData temp = ItemMaster.getInstance(Util.g_context).getItemData(i.getCode(), new Market("130"));
			
			if (temp != null) {
				i = temp;
			}
		}
	
		return i;
	}
	

	private static final String CODE_HISTORY_KEY = "code.history";
	/**
	 * 이전 최근본종목 저장 키 (사용자 아이디 기반)
	 */
	private static String getCodeHistoryKey() {
		StringBuffer sKey = new StringBuffer(CODE_HISTORY_KEY);
		String userId = SessionInfo.getInstance().getUserID();
		if (userId != null && userId.length() > 0) {
			MVEncData enc = new MVEncData();
			enc.setData(userId);
			String key = new BASE64().encode(enc.getEncData());
			sKey.append(String.format(AniStepIn.decodeString(""), key));
		}

		String key = sKey.toString().replace(FidoAuth.decodeString(""), "");
		return key;
	}

	private static final String CODE_HISTORY_NEW_KEY = "code.history.new";
	/**
	 * 최근본종목 저장 키 (사용자 아이디 기반)
	 */
	private static String getCodeHistoryNewKey() {
		StringBuffer sKey = new StringBuffer(CODE_HISTORY_NEW_KEY);
		String userId = SessionInfo.getInstance().getUserID();
		if (userId != null && userId.length() > 0) {
			MVEncData enc = new MVEncData();
			enc.setData(userId);
			String key = new BASE64().encode(enc.getEncData());
			sKey.append(String.format(AniStepIn.decodeString(""), key));
		}

		String key = sKey.toString().replace(FidoAuth.decodeString(""), "");
		return key;
	}

	private static final String CODE_HISTORY_KEY_DEFAULT_KEY = "code.history.default";
	/**
	 * 기본 최근본종목 사용 여부 키. 설정이 없으면 기본 설정 정보의 최근 본 종목을 읽어온다.
	 */
	private static String getCodeHistoryDefaultKey() {
		StringBuffer sKey = new StringBuffer(CODE_HISTORY_KEY_DEFAULT_KEY);
		String userId = SessionInfo.getInstance().getUserID();
		if (userId != null && userId.length() > 0) {
			MVEncData enc = new MVEncData();
			enc.setData(userId);
			String key = new BASE64().encode(enc.getEncData());
			sKey.append(String.format(AniStepIn.decodeString(""), key));
		}

		String key = sKey.toString().replace(FidoAuth.decodeString(""), "");
		return key;
	}


	private static final String CODE_MIGRATION_KEY = "code.migration";
	private static String getCodeMigrationKey() {
		StringBuffer sKey = new StringBuffer(CODE_MIGRATION_KEY);
		String userId = SessionInfo.getInstance().getUserID();
		if (userId != null && userId.length() > 0) {
			MVEncData enc = new MVEncData();
			enc.setData(userId);
			String key = new BASE64().encode(enc.getEncData());
			sKey.append(String.format(AniStepIn.decodeString(""), key));
		}

		String key = sKey.toString().replace(FidoAuth.decodeString(""), "");
		return key;
	}

	public static String getUserKey(String k) {
		StringBuffer sKey = new StringBuffer(k);
		String userId = SessionInfo.getInstance().getUserID();
		if (userId != null && userId.length() > 0) {
			MVEncData enc = new MVEncData();
			enc.setData(userId);
			String key = new BASE64().encode(enc.getEncData());
			sKey.append(String.format(AniStepIn.decodeString(""), key));
		}

		String key = sKey.toString().replace(FidoAuth.decodeString(""), "");
		return key;
	}

	/**
	 * 최근 본 종목 정보 저장
	 *
	 * Preference 에 CODE_HISTORY_NEW_KEY 로 최근 본 종목을 저장하고, 스와이프 데이터도 함께 저장한다.
	 *
	 * @param context : Context
	 * @return boolean : 최근 본 종목 데이터 저장 성공 여부
	 */
	public static boolean saveItemHistory(Context context){

		String key = getCodeHistoryNewKey();

		StringBuffer bf = new StringBuffer();
		if (codeHistory != null && codeHistory.size() != 0) {
			for(int i=0; i<codeHistory.size(); i++) {
				ItemData item = codeHistory.get(i);
				bf.append(String.format(AniStepIn.decodeString(""), item.m_market.toString(), item.getCode(), item.getName()));
				bf.append(FidoAuth.decodeString(""));
			}
		}
		else {
			bf.append("");
		}

		ConfigUtil.setString(key, bf.toString(), false);

		// 최근본종목 스와이프 데이터 저장
		saveSwipeInfo();

		return true;
	}

	private static void storeItemInfo(String code, String variable) {
		if( code == null || variable == null)
			return;

		ItemData itemData = ItemMaster.getInstance(null).getItemData(code);
		if (itemData != null) {
			setData(variable, code);
			setData(String.format(AniStepIn.decodeString(""), variable), itemData.getName());
			setData(String.format(FidoAuth.decodeString(""), variable), itemData.m_market.toString());
		}
	}

	/**
	 * 최근 본 종목 정보 로드.
	 *
	 * 1) DEFAULT_KEY 가 설정되어 있으면, 기본 설정 정보의 최근 본 종목을 읽어 저장한다.
	 * 2) 그렇지 않으면, migration 여부에 따라 OLD_KEY 또는 NEW_KEY 의 값을 읽어 최근 본 종목으로 사용한다.
	 *    OLD_KEY 값을 읽은 경우, NEW_KEY 로 다시 저장한다.
	 *
	 * @param context
	 * @return 최근 본 종목 목록 존재 여부
	 */
	public static boolean loadItemHistory(Context context) {


		String oldKey = getCodeHistoryKey();
		String newKey = getCodeHistoryNewKey();
		String defaultKey = getCodeHistoryDefaultKey();
		String migrateKey = getCodeMigrationKey();

		if (ConfigUtil.getBoolean(defaultKey.toString(), true)) {
		  // 기본 설정 정보의 최근본종목을 사용
			ConfigUtil.setBoolean(migrateKey, false, false);
			removeAllHistory();
			JSONObject mainConf = (JSONObject) Default.getInstance(context).get("mainInfo");
			JSONArray itemInfo = mainConf.optJSONArray(AniStepIn.decodeString(""));

			if (itemInfo != null) {
				for (int i=0; i < itemInfo.length(); i++) {
					JSONArray each = itemInfo.optJSONArray(i);
					if(each.length() == 3)		//type, code, name
						addHistory(context, each.optString(0), each.optString(1), each.optString(2));
				}
				saveItemHistory(context);
				ConfigUtil.setBoolean(defaultKey, false, false);		//더이상 Default상태는 아님
			}
		} else {
			String lastData = "";
		  // migration 이 끝나지 않았다면 OLD_KEY 로 저장된 값을 사용
			if (ConfigUtil.getBoolean(migrateKey.toString(), true)) {
				lastData = ConfigUtil.getString(oldKey, "");
			} else {
				lastData = ConfigUtil.getString(newKey, "");
			}

			if(lastData.length()>0) {
				removeAllHistory();
				String[] arr = lastData.split(FidoAuth.decodeString(""));
				for (String each : arr) {
					ArrayList<String> innerArray = Util.split(each, ":");
					if (innerArray.size() >= 3) {
						addHistory(context, innerArray.get(0), innerArray.get(1), innerArray.get(2));
					}
				}

			  // OLD_KEY 로 읽은 경우, NEW_KEY 로 저장하여 migration 을 완료
				if (ConfigUtil.getBoolean(migrateKey.toString(), true)) {
					ConfigUtil.setBoolean(migrateKey, false, false);
					saveItemHistory(context);
				}
			}

			String itemCode = LinkData.getCodeData(context, new Market(""));
			storeItemInfo(itemCode, LINK_ITEM_STOCK);	//링크용 주식종목
			loadSwipeInfo();
		}

		return codeHistory != null;
	}
	
	public static void loadOverseaHistory(Context context) {
		if (marketCodes != null && marketCodes.size() > 0) {
			for (Map.Entry<Market, String> mQueue : marketCodes.entrySet()) {
				LinkData.setCodeData(context, mQueue.getKey(), mQueue.getValue());
			}
		}
		marketCodes.clear();
	}
	
	/**
	 * 최근본종목 변경 이벤트 발생을 위한 Listener
	 */
	public interface OnChangedItemHistoryListener {
		public void onChangedItemHistory();
	}
	
	private static OnChangedItemHistoryListener changedListener = null;
	/**
	 * 최근본종목 변경 Listener 설정
	 * @param event : 변경 Listener
	 */
	public static void setOnChangedItemHistoryListener(OnChangedItemHistoryListener event ) {
		changedListener = event;
	}
	
	
	/**
	 * 다른 액티비티간 전해야할 Map Type Data를 담당하는 함수
	 * @param key MapData set용 key
	 * @param temp Map data 값을 담기위한 Object param
	 */
	public static void setMapData(String key, HashMap<Object, Object> temp) {
		if(dataStore == null)
			return;

		dataStore.put(key, (Object)temp);
	}
	
	/**
	 * 저장된 Map 데이터를 리턴 (직렬화된 문자열이면 Map 으로 변환)
	 * @param key 	추출할 데이터의 key 값
	 * @return Map Type item data를 리턴함
	 */
	@SuppressWarnings({ "unchecked" })
	public static HashMap<Object, Object> getMapData(String key) {
		if(dataStore == null)
			return null;
		
		HashMap<Object, Object> data = null;
		Object temp = getObjDataClear(key, false);
		if(temp instanceof String) {
			String dataToStr = (String)temp;
			if (!TextUtils.isEmpty(dataToStr) && (dataToStr.charAt(0) == (char)1)) {
				String[] each = dataToStr.substring(1).split(AniStepIn.decodeString(""));
				Object objKey = null;
				data = new HashMap<Object, Object>();
				Object _data = null;
				for (int n = 0; n < each.length; n ++) {
					if (each[n] != null && each[n].length() > 0) {
						char cInd = each[n].charAt(0);
						_data = each[n].substring(1);
						switch(cInd) {
							case 'S':
								_data = each[n].substring(1);
								break;
							case 'N':
								if (MVUtil.isNumeric((String) _data)) {
									_data = Double.parseDouble((String) _data);
								} else {
									_data = null;
								}
								break;
							case 'B':
								_data = Boolean.parseBoolean(each[n].substring(1));
								break;
							default:
								_data = null;
								break;
						}
					} else {
						_data = null;
					}
					//키와 값이 번갈아 나오며, 숫자 키는 정수로 변환
					if(objKey == null) {
						if (_data instanceof Double) {
							_data = ((Double) _data).intValue();
						}
						objKey = _data;
					} else {
						data.put(objKey, _data);
						objKey = null;
					}
				}
			}
		}else if(temp instanceof HashMap<?,?>) {
			data = (HashMap<Object,Object>)temp;
		}
		return data;
	}
	
	/**
	 * 저장된 Map 데이터를 리턴
	 * @param key		추출할 데이터의 key 값
	 * @param delKey	추출할 데이터의 삭제여부
	 * @return Map Type item data를 리턴함
	 */
	@SuppressWarnings({ "unchecked" })
	public static HashMap<Object, Object> getMapDataClear(String key, boolean delKey) {
		if(dataStore == null)
			return null;
		
		Object temp = dataStore.get(key);
		if(temp instanceof HashMap<?,?>) {
			Object returnObj = (HashMap<Object, Object>)temp;
			if(delKey == true)
				dataStore.remove(key);

			return (HashMap<Object, Object>)returnObj;
		} else {
			if(delKey == true)
				dataStore.remove(key);

			return null;
		}
	}
	
	/**
	 * 저장된 데이터 삭제
	 * @param key		삭제할 데이터의 key 값
	 */
	public static void clearMapData(String key) {
		if(dataStore == null)
			return;
		
		if(dataStore.containsKey(key)) {
			dataStore.remove(key);
		}
		
		return;
	}

	public static void addSwipeData(String code, HashMap swipe)
	{
		if (swipeData == null) swipeData = new HashMap<String, Object>();

		swipeData.put(code, swipe);
	}

	public static HashMap<String, Object> getSwipeData()
	{
		return swipeData;
	}

	private static void loadSwipeInfo()
	{
		try
		{
			if (swipeData != null) swipeData = new HashMap<>();

			JSONObject swipeJson = new JSONObject(ConfigUtil.getString( "code.swipe.info", ""));
			HashMap swipeHash = JSONUtil.convertJSONtoHash(swipeJson);

			for( ItemData item : codeHistory )
			{
				String code = item.getCode();

				if( swipeHash.containsKey(code))
				{
					swipeData.put( code, swipeHash.get( code ));
				}
			}
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
	}

	private static void saveSwipeInfo()
	{
		JSONObject swipeJson = JSONUtil.convertHashtoJSON(swipeData);
		if(swipeJson != null)
		{
			ConfigUtil.setString("code.swipe.info", swipeJson.toString(), false );
		}
	}
}
