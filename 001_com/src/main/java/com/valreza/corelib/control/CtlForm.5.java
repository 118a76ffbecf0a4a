package com.valreza.corelib.control;
import android.content.Intent;
import android.text.TextUtils;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.security.CertManager;
import com.valreza.corelib.security.CertManagerCloud;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.InterestManager.IntrManager;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.TRACE;
import com.valreza.corelib.util.Util;
import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateManager;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.control.MVCtlForm;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;
import org.json.JSONObject;

public class CtlForm extends MVCtlForm implements ICtlBase {
	
	/**
	 * 날짜계산
	 * 
	 * @param type - 계산 단위 (년, 월, 일, 영업일(주말제외))
	 * @param num - 계산하고자하는 날짜
	 * @param sDate - yyyymmdd
	 * @return 계산된 날짜, 입력이 잘못된 경우 ""
	 */
	public String addDate(String type, int num, String sDate) {
		Calendar calendar = Calendar.getInstance();
		int cal;

		if (sDate.length() != 8)
			return "";

		calendar.set(Integer.parseInt(sDate.substring(0, 4)),
				Integer.parseInt(sDate.substring(4, 6)) - 1,
				Integer.parseInt(sDate.substring(6, 8)));

		type = type.trim();

		if (type.equalsIgnoreCase(CustomerType.decodeText("")))
			calendar.add(Calendar.YEAR, num);
		else if (type.equalsIgnoreCase(SharedJsBridge.decodeString("")))
			calendar.add(Calendar.MONTH, num);
		else if (type.equalsIgnoreCase(CustomerType.decodeText("")))
			calendar.add(Calendar.DAY_OF_MONTH, num);
		else if (type.equalsIgnoreCase(SharedJsBridge.decodeString(""))) {
			int currCount = 0;
			int w = calendar.get(Calendar.DAY_OF_WEEK);
			if (num == 0) {
				currCount = 1;
				if (w == Calendar.SUNDAY || w == Calendar.SATURDAY) {
					calendar.add(Calendar.DAY_OF_MONTH, 6);
					calendar.set(Calendar.DAY_OF_WEEK,
							Calendar.MONDAY);
				}
			}
			while (currCount < num + 1) {
				cal = calendar.get(Calendar.DAY_OF_WEEK);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				if (cal != Calendar.SUNDAY && cal != Calendar.SATURDAY)
					currCount++;
				cal += 1;
				if (cal == 7 || cal == 8)
					continue;
				if (currCount < num)
					continue;

				break;
			}
		} else
			return "";

		SimpleDateFormat simpleDate = new SimpleDateFormat(CustomerType.decodeText(""));
		return simpleDate.format(calendar.getTime());
	}

	/**
	 * SNS서비스와 연동할수 있는 함수
	 * 
	 * @param btnIdx - 연동할 서비스 구분
	 */
	public void sendSNSLinkage(int btnIdx, String title, String content,
			String imagePatch) {
		Util.getMainActivity().openExternalLink(btnIdx, title, content, imagePatch, mFormMngr.getActivity());
	}
	public void sendSNSLinkageEx(int btnIdx, String title, String content, String imagePatch, String appId, String localPath)
	{
		Util.getMainActivity().openExternalLink(btnIdx, title, content, imagePatch, mFormMngr.getActivity(), appId, localPath);
	}
	public void sendSNSLinkageWebLink(int btnIdx, String title, String content, String imagePatch, String appId, String localPath, String webImageURL, String webLink)
	{
		Util.getMainActivity().openExternalLink(btnIdx, title, content, imagePatch, mFormMngr.getActivity(), appId, localPath, webImageURL, webLink);
	}

	/**
	 * 시스템 기본 공유기능호출.
	 * 
	 * @param sTitle
	 * @param sContents
	 */
	public void osDefaultShare(String sTitle, String sContents){
        Intent sIntent = new Intent(SharedJsBridge.decodeString(""));
        sIntent.addCategory(CustomerType.decodeText(""));
        sIntent.putExtra(SharedJsBridge.decodeString(""), sTitle);
        sIntent.putExtra(CustomerType.decodeText(""), sContents);
        sIntent.setType(SharedJsBridge.decodeString(""));
        Intent sChooser = Intent.createChooser(sIntent, null);
        Util.getMainActivity().startActivity(sChooser);
	}
	
	/**
	 * 인증서 비밀번호 체크
	 * 
	 * @param strPass
	 * @param strCert
	 * @return int
	 */
	public int checkCertPassword(String strPass, String strCert) {
		return mFormMngr.checkCertPassword(strPass, strCert);
	}

	/**
	 * 비밀번호 유효성 체크
	 * 
	 * @param sPass
	 * @param sType
	 * @return String   - 에러가 발생하지 않은 경우 ""
	 * 					  에러가 발생한 경우 해당 에러코드
	 */
	public String checkValidPassword(String sPass, String sType) {
		int i, k;
		String sPass2;
		String sPass3;

		byte bLengthLimitCount = 0;
		int bLength = 0;
		byte bNumericCount = 0;
		byte bCharCount = 0;
		byte bOtherCount = 0;
		byte bRepeateCount = 0;
		byte bConsecutive = 0;
		byte bConContinueCnt = 0;
		byte bSameContinueCnt = 0;

		i = 0;
		k = 0;
		sPass2 = "";
		sPass3 = "";

		if ((CustomerType.decodeText("").equals(sType))
				|| (SharedJsBridge.decodeString("").equals(sType))) {
			if( CustomerType.decodeText("").equals(sType) && (sPass.length()<6 || sPass.length()>8) ) {
				return SharedJsBridge.decodeString("");
			} else if( CustomerType.decodeText("").equals(sType) && (sPass.length()<4 || sPass.length()>8) ) {
				return SharedJsBridge.decodeString("");
			}
			
			bRepeateCount = 0;
			bConsecutive = 0;
			bNumericCount = 0;
			bCharCount = 0;
			bOtherCount = 0;

			for (i = 0; i < sPass.length(); i++) {
				// 숫자, 영문자 외의 문자는 사용할수 없습니다.
				if (sPass.charAt(i) < '0' || sPass.charAt(i) > '9') {
					if (!((sPass.charAt(i) >= 'A' && sPass.charAt(i) <= 'Z') || (sPass.charAt(i) >= 'a' && sPass.charAt(i) <= 'z'))) {
						return CustomerType.decodeText("");
					}
				}
				
				if (sPass.charAt(i) >= '0' && sPass.charAt(i) <= '9') {
					bNumericCount = 1;
				} else {
					if (sPass.charAt(i) >= 'A' && sPass.charAt(i) <= 'Z') {
						bCharCount = 1;
					} else {
						if (sPass.charAt(i) >= 'a' && sPass.charAt(i) <= 'z') {
							bCharCount = 1;
						}
					}
				}

				/*
				 * 같은 문자가 연속해서 반복되는지 검사
				 */
				if (i + 1 < sPass.length()) {
					if (sPass.charAt(i) == sPass.charAt(i + 1)) {
						bRepeateCount++;
					} else
						bRepeateCount = 0;

					if (bRepeateCount >= 3) {
						return SharedJsBridge.decodeString("");
					}
				}
			}
			
			if (CustomerType.decodeText("").equals(sType)) {
				/*
				 * 숫자와 영문자를 모두 포함해야 합니다.
				 */
				if(bNumericCount==0 || bCharCount==0) {
					return SharedJsBridge.decodeString("");
				}
			}
		}
		/*
		 * 길이 8~30자, 숫자와 (알파벳 또는 특수문자) 조합
		 */
		else if ("".equals(sType)) {
			bLength = sPass.length();

			if (bLength < 8 || bLength > 30) {
				return CustomerType.decodeText("");
			}

			bRepeateCount = 0;
			bConsecutive = 0;
			bConContinueCnt = 0;
			bSameContinueCnt = 0;
			bCharCount = 0;
			bNumericCount = 0;
			bOtherCount = 0;

			for (i = 0; i < bLength; i++) {
				if ((sPass.charAt(i) >= '0' && sPass.charAt(i) <= '9')) {
					bNumericCount = 1;
				} else if (((sPass.charAt(i) >= 'A' && sPass.charAt(i) <= 'Z') || (sPass.charAt(i) >= 'a' && sPass
						.charAt(i) <= 'z'))) {
					bCharCount = 1;
				} else {
					bOtherCount = 1;
				}
				if (i + 4 <= bLength) {
					sPass3 = sPass.substring(i, i + 4);

					// 같은 문자 또는 연속된 숫자가 4자리 이어지면 사용할수 없습니다.
					for (k = 1; k < sPass3.length(); k++) {
						if (sPass3.charAt(0) == sPass3.charAt(k)) {
							bSameContinueCnt++;
						} else
							bSameContinueCnt = 0;

						if (sPass3.charAt(0) < '0' || sPass3.charAt(0) > '9') {
							bConContinueCnt = 0;
						} else if (((byte) sPass3.charAt(0) + k == (byte) (sPass3
								.charAt(k)))
								|| ((byte) sPass3.charAt(0) - k == (byte) (sPass3
										.charAt(k)))) {
							bConContinueCnt++;
						} else
							bConContinueCnt = 0;
						if (bSameContinueCnt >= 3 || bConContinueCnt >= 3) {
							break;
						}
					}

					if (bSameContinueCnt >= 3 || bConContinueCnt >= 3) {
						return SharedJsBridge.decodeString("");
					}
				}

				if (i + 2 > bLength) {
					sPass2 = sPass.substring(i);
				} else {
					sPass2 = sPass.substring(i, i + 2);
				}

				if (i + 3 > bLength) {
					sPass3 = sPass.substring(i);
				} else {
					sPass3 = sPass.substring(i, i + 3);
				}

				int m = i + 2;
				int n = i + 3;
				for (k = i + 2; k < bLength; k++) {
					if ((k + 2) <= bLength) {
						if (k == m) {
							m += 2;
							if (sPass2.equals(sPass.subSequence(m - 2, m))) {
								bConsecutive += 1;
							} else
								bConsecutive = 0;
						}
					}

					if (((k + 3) <= bLength)) {
						if (k == n) {
							n += 3;
							if (sPass3.equals(sPass.subSequence(n - 3, n)))
								bLengthLimitCount += 1;
							else
								bLengthLimitCount = 0;
						}
					}

					// 2자리 쌍이 2번 이상 반복되면 사용할수 없습니다.
					if (bConsecutive >= 2) {
						return CustomerType.decodeText("");
					}
					// 3자리 쌍이 반복되면 사용할수 없습니다.
					if (bLengthLimitCount >= 1) {
						return SharedJsBridge.decodeString("");
					}
				}
			}

			if (bNumericCount == 0 || (bCharCount == 0 && bOtherCount == 0)) {
				return CustomerType.decodeText("");
			}

		}

		return "";
	}

	/**
	 * 로그아웃
	 * 
	 * @param clearpw
	 * @param async
	 */
	public void logOut(int clearpw, int async){
		Util.getMainActivity().startLogout(clearpw == 1, async == 1, async == 1, true);
	}
	
	/**
	 * 알림 없이 로그아웃
	 * 
	 * */
	public void LogoutWithoutAlert() {
		Util.getMainActivity().startLogout(false, true, true, true);
	}

	/**
	 * 사용자 정보를 초기화하면서 로그아웃
	 * 
	 * */
	public void LogoutWithoutId() {
		HashMap<String, String> usrInfo = new HashMap<String, String>();
		usrInfo.put(SharedJsBridge.decodeString(""), "");
		SessionInfo.getInstance().setUsrInfo(usrInfo);
		
		Util.getMainActivity().startLogout(false, true, true, true);
	}
	
	/**
	 * 파라메터 전달에 사용
	 * 
	 * 	Ex) postLinkData("key1","value2");
	 * 
	 * @param key
	 * @param value
	 */
	public void postLinkData(String key, String value){
		mFormMngr.postLinkData(key, value);
	}
	
	/**
	 * 관심종목 삭제
	 * 
	 * @param key
	 * @param code
	 */
	public void deleteIntrItem(String key, String code)
	{
		IntrManager.getInstance().deleteItems(key, code);
	}
	
	/**
	 * 스크립트에서 인코딩된 값을 가져오기 위한 함수
	 * 
	 * @return String
	 */
	public String GetEncode() {
		return SessionInfo.getInstance().getEnCode();
	}
	
	/**
	 * 인증서 리스트 Count
	 * 
	 * @return int
	 */
	public int getCertListSize() {
		Vector<KSCertificate> tmp = CertManager.getUserCetificateList(mFormMngr.getActivity());
		if (tmp == null)
			return 0;
		return tmp.size();
	}
	
	/**
	 * 인증서정보 
	 *  
	 * @param idx
	 * @return String
	 */
	public String getCertListDataAt(int idx) {
		Vector<KSCertificate> certList = CertManager.getUserCetificateList(mFormMngr.getActivity());
		if (certList == null)
			return "";
		KSCertificate cert = certList.get(idx);
		if (cert == null)
			return "";
		return "" + cert.getSubjectName()				+ ""
				+ cert.getSubjectDn()					+ ""
				+ cert.getPolicy()						+ ""
				+ cert.getIssuerName()					+ ""
				+ cert.getIssuerDn()					+ ""
				+ cert.isExpired()						+ ""
				+ cert.getExpiredTime()					+ ""
				+ cert.getNotBefore()					+ ""
				+ cert.getNotAfter()					+ ""
				+ cert.getPath()						+ ""
				+ cert.getSerialNumberInt()		;
	}
	
	/**
	 * 조건에 맞는 인증서 정보 목록을 리턴한다.
	 * 
	 * @param sInsCode
	 * @param bList
	 * @param sAlign
	 * @return String
	 */
	public String getCertList(String sInsCode, boolean bList, String sAlign) {
		String sRet;
		String sCert;
		String[] sInsCodeSet;
		
		sRet = "";

		JSONObject jsonOrg = (JSONObject) Default.getInstance(getContext()).get("");
		if (jsonOrg != null) {
			sInsCodeSet = sInsCode.split("");
			for(String sCode : sInsCodeSet) {
				if (jsonOrg.has(sCode)) {
					sAlign = sAlign + String.format(CustomerType.decodeText(""),
							TextUtils.isEmpty(sAlign)?"":"",
							jsonOrg.optString(sCode));
				}
			}
		}
		
		Vector<KSCertificate> certList = CertManager.getUserCetificateList(getContext(), bList, sAlign);
		
		int cnt = certList.size();
		for (int i=0;i<cnt;i++) {
			KSCertificate cert = certList.get(i);
			
			sCert = "" + cert.getSubjectName()		+ ""
					+ cert.getSubjectDn()			+ ""
					+ cert.getPolicy()				+ ""
					+ cert.getIssuerName()			+ ""
					+ cert.getIssuerDn()			+ ""
					+ cert.isExpired()				+ ""
					+ cert.getExpiredTime()			+ ""
					+ cert.getNotBefore()			+ ""
					+ cert.getNotAfter()			+ ""
					+ cert.getPath()				+ ""
					+ cert.getSerialNumberInt();
			sRet = sRet + String.format(SharedJsBridge.decodeString(""),
					TextUtils.isEmpty(sRet)?"":"",
					sCert);
		}

		return sRet;
	}
	
	/**
	 * 인증서 시리얼 번호 조회
	 * (기기에 없는 인증서는 연결된 클라우드 인증서에서 조회)
	 * 
	 * @param strCert
	 * @return String
	 */
	public String GetCertSerialNumber(String strCert) {
		KSCertificate cert = CertManager.getUserCertificate(mFormMngr.getActivity(), strCert);
		if( cert != null ) {
			return cert.getSerialNumberInt();
		}
		
		if( CertManagerCloud.getInstance(getContext()).isConnected() ) {
			return CertManagerCloud.getInstance(getContext()).getSerialNumberInt(strCert);
		}
		
		return "";
	}
	
	/**
	 * 인증서 암호 변경
	 * 
	 * @param strCert
	 * @param strPassOld
	 * @param charPassNew
	 * @return 성공시 1, 실패시 0
	 */
	public int changeCertPwd(String strCert, String strPassOld, String charPassNew) {
		int iResult = 0;
		
		iResult = CertManager.changeCertPassword(mFormMngr.getActivity(), strCert, strPassOld, charPassNew);
		
		if( iResult==0) return 1;
		
		return 0;
	}
	
	/**
	 * 인증서 삭제
	 * 
	 * @param strCert
	 * @return 성공시 1, 실패시 0
	 */
	public int deleteCert(String strCert) {
		int iResult = 0;
		
		KSCertificate cert = CertManager.getUserCertificate(mFormMngr.getActivity(), strCert);
		if( cert == null ){
			return 0;
		}
		
		iResult = CertManager.deleteCertificate(cert.getPath());
		if( iResult==0) return 1;
		
		return 0;
	}
	
	/**
	 * 타이머 이벤트 설정
	 * 
	 * @param iMillisecond
	 * @param iRepeatCount
	 * @param strOrderType
	 */	
	public void setTimerEvent(int iMillisecond, int iRepeatCount, String strOrderType){
		
		strOrderType = strOrderType.trim();
		
		if( strOrderType.isEmpty() ) strOrderType = "";
		
		mFormMngr.setTimerEvent(iMillisecond, iRepeatCount, Double.parseDouble(strOrderType));
	}
	
	/**
	 * 인증서 비밀번호와 DN 값 검증
	 * 
	 * @param strCert
	 * @param strPass
	 * @param strDN
	 * @return 검증 성공시 1, 실패시 0
	 */
	public int checkCertPwdWithDN(String strCert, String strPass, String strDN)
	{
		int iVerifyRet;
		String strCertFile = CertManager.getUserCertificate(mFormMngr.getActivity(), strCert).getPath();
		
	    int iUserVerify = KSCertificateManager.userVerify(strCertFile, strPass, strDN);
	    
	    if (iUserVerify < 0)
	        iVerifyRet = 0;
	    else
	        iVerifyRet = 1;
	    
	    return iVerifyRet;
	}
	
	//log값 출력
	public void log(String tag, String msg)
	{
		if(msg==null)
		{
			return;
		}
		
 		TRACE.e(tag,msg);
	}
	
	public String getELWBaseCode(String sCode)
	{
		String sRet = "";
		ItemMaster manager = ItemMaster.getInstance(getContext());
		ItemData item = manager.getItemData(sCode, new Market(""));
		if( item != null ) {
			sRet = item.getItem("");
		}
		
		return sRet;
	}
	
	public void sendCall(String sCallData)
	{
		Util.getIMainView().sendMessage(CustomerType.decodeText(""), 
				SharedJsBridge.decodeString("")+sCallData, "");
	}
	
	public String getItemDetailInfo(String strCode) {		
		ItemMaster manager = ItemMaster.getInstance(getContext());
		return manager.getItemContents(strCode, new Market(""));
	}
	
	public String getItemMemberInfo(String strCode) {	
		ItemMaster manager = ItemMaster.getInstance(getContext());
		return manager.getItemContents(strCode, new Market(""));
	}
	
	public void addHistory(String code){
		ItemMaster item = ItemMaster.getInstance(getContext());
		LinkData.setCodeData(getContext(), item.getMarket(code), code);
	}
	
	//최근조회
	public void addHistoryEx(String strCategori, String strCode) {
		Market category = new Market(strCategori);
		LinkData.setCodeData(getContext(), category, strCode);
	}
	
	public String getAllHistory(){
		return getAllHistoryWithType("");
	}

	public String getAllHistoryWithType(String strBasePriceType){
		ArrayList<ItemData> vt = LinkData.getAllHistory();
		return joinItemCodes(vt, strBasePriceType);
	}

	public String getHistory(String strCategori){
		ArrayList<ItemData> vtData = LinkData.getCodeHistory(new Market(strCategori));
		return joinItemCodes(vtData, "");		
	}
	
	public void clearAllHistory(){
		LinkData.removeAllHistory();
		LinkData.saveItemHistory(Util.g_context);
	}

	//최근조회 데이터를 구분에 따라 초기화
	public void clearAllHistoryWithType(String strBasePriceType){
		LinkData.removeAllHistoryWithType(strBasePriceType);
		LinkData.saveItemHistory(Util.g_context);
	}
	
	public void removeHistory(String code) {
		LinkData.removeCodeData(code);
	}
	
	public boolean captureScreen(String strFileName) {
		return Util.captureScreen(strFileName);
	}
	
	public boolean saveCapture(String strFileName) {
		return Util.saveCapture(getContext(), strFileName);
	}
	
	/**
	 * 계좌 등록 정보 확인
	 * 
	 * @param sAcc
	 * @return 계좌의 등록 구분값, 계좌가 없으면 -1
	 */
	public int getAccountResister(String sAcc)
	{
		AccntManager accntManager = AccntManager.getInstance();
		
		int sAccountStatus = -1;
		AccountInfo account = accntManager.getAccount(sAcc);
		if (account != null) {
			sAccountStatus = Integer.parseInt(account.m_strRegisterType);
		}
		
		return sAccountStatus;
	}
	
	/**
	 * 컨트롤 속성 설정
	 */
	public void setCtlProp(String strCtl, String strAttrName, String strAttrText)
	{
		mFormMngr.setCtlProp(strCtl, strAttrName, strAttrText);
	}
	
	public String getCtlProp(String strCtl, String strAttr)
	{
		return mFormMngr.getCtlProp(strCtl, strAttr);
	}
	
	/**
	 * 화면 스크린 샷 저장
	 * 
	 * @param strFileName
	 * @param httpUpload
	 */
	
	public boolean saveScreenShot(String strFileName, boolean httpUpload)
	{
		boolean result = false;
		result = Util.saveScreenShot(getContext(), this, strFileName, httpUpload);
		return result;
	}
}
