package com.valreza.corelib.control;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.view.ViewParent;
import com.valreza.corelib.control.common.AnimControlInfo;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.net.TranRequest;
import com.valreza.corelib.net.session.TesterID;
import com.valreza.corelib.net.util.TranCompressor;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.LayoutHorzScrollView;
import com.valreza.corelib.view.common.LayoutVertScrollView;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.control.MVCtlForm;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONObject;

public class CtlForm extends MVCtlForm implements ICtlBase {

	public boolean isSendGA(){
		return gaSendEnabled;
	}

	private boolean gaSendEnabled = true;

	@Override
	public void onChangeFormSize(int fW, int fH){
		// 부모 레이아웃을 채우는 폼이 스크롤되지 않을 때는 부모 크기를 넘지 않게 한다
		FormLayout parentFormLayout = getParentFormLayout();
		if(parentFormLayout != null && parentFormLayout.isFillParent() && !this.getUseScroll()) {
				int fwFull = parentFormLayout.getLayoutWidth();
				int fhFull = parentFormLayout.getLayoutHeight();
				fW = fW>fwFull ? fwFull : fW;
				fH = fH>fhFull ? fhFull : fH;
		}
		
		mW = fW;
		mH = fH;

		RectF rtForm;
		if(mFormMngr.getScreenType() == 1)
			rtForm = mFormMngr.m_rectOrgHorzForm;
		else
			rtForm = mFormMngr.m_rectOrgVertForm;

		int diffX, diffY;
		diffX = (int)(fW - rtForm.width());
		diffY = (int)(fH - rtForm.height());

		if(m_isFirstSizeChange && Math.abs(diffX) <=2  && Math.abs(diffY) <=2 ){
			return;
		}

		int mode = mFormMngr.getScreenType();
		setPosUnCal(mode, 2, fW);
		setPosUnCal(mode, 3, fH);

		setLayout(mode);
		mFormMngr.getMVControlManager().onChangeParentSize(fW, fH, diffX, diffY);
	}

	public FormLayout getParentFormLayout() {
		ViewParent v = this.getParent();
		
		while(true){
			if( v==null ) {
				return null; 
			} else if( v instanceof LayoutVertScrollView || v instanceof LayoutHorzScrollView ){
				;
			} else if( v instanceof FormLayout ) {
				FormLayout v1 = (FormLayout) v;
				return v1;
			} else if( v instanceof LCCPullToRefreshScrollView ){
				;
			} else {
				return null;
			}
			
			v = v.getParent();
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	/**
	 * 화면에 얼랏트창 표시
	 * @param sTitle : 타이틀텍스트
	 * @param sMsg : 얼랏트 메시지
	 */
	public void showAlert(String sTitle, String sMsg){
		MessageDialog dlg = new MessageDialog(mFormMngr.getActivity());
		dlg.setTitle(sTitle);
		dlg.setMessage(sMsg);
		dlg.setNeutralButton(CustomerType.decodeText(""), null);
		dlg.show();	
	}

	public String getTesterID() {
		return TesterID.getID(getContext());
	}
	
	/**
	 * 메시지 박스
	 * @param sTitle : 타이틀텍스트
	 * @param strMsg : 메시지
	 * @param key : 키값
	 * @param btnType : 버튼타입
	 * @param msgAlign : 메시지 정렬방법
	 */
	public void MsgBox(String sTitle, String strMsg, String key, int btnType, int msgAlign) {
		MessageDialog dlg = new MessageDialog(mFormMngr.getActivity());
		dlg.setTitle(sTitle);
		dlg.setMessage(strMsg.trim());
		dlg.setMessageAlign(msgAlign);
		dlg.setKey(key);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MessageDialog dlg = (MessageDialog) dialog;
				String key = dlg.getKey();
				if( !(key==null || key.length()==0) ){
					String script = "";
					if (which == -1) {
						script = TranRequest.decodeString("");
					} else if (which == -2) {
						script = TranCompressor.decodeString("");
					} else if (which == -3) {
						script = "";
					}

					mFormMngr.fireEvent(TranRequest.decodeString(""), TranCompressor.decodeString(""), TranRequest.decodeString(""),
							String.format(TranCompressor.decodeString(""), key, script));
				}
				dlg.dismiss();
			}
		};

		if(btnType == 0) {
			dlg.setNeutralButton(CustomerType.decodeText(""), listener);
		} else if(btnType == 1){
			dlg.setPositiveButton(SharedJsBridge.decodeString(""), listener);
			dlg.setNegativeButton(CustomerType.decodeText(""), listener);
		} else if(btnType == 2){
			dlg.setPositiveButton(SharedJsBridge.decodeString(""), listener);
			dlg.setNegativeButton(CustomerType.decodeText(""), listener);
		} else if(btnType == 3){
			dlg.setPositiveButton(SharedJsBridge.decodeString(""), listener);
			dlg.setNegativeButton(CustomerType.decodeText(""), listener);
		} else if(btnType == 4){
			dlg.setPositiveButtonEx(SharedJsBridge.decodeString(""), listener);
			dlg.setNegativeButtonEx(CustomerType.decodeText(""), listener);
		} else if(btnType == 5){
			dlg.setNegativeButton(SharedJsBridge.decodeString(""), listener);
			dlg.setPositiveButton(CustomerType.decodeText(""), listener);
		} else {
			dlg.setNeutralButton(SharedJsBridge.decodeString(""),listener);
		}

		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				MessageDialog dlg = (MessageDialog)dialog;
				String key = dlg.getKey();

				mFormMngr.fireEvent(AnimControlInfo.decodeXorText(""), GridInfoDefault.xorDecode(""), AnimControlInfo.decodeXorText(""),
						String.format(GridInfoDefault.xorDecode(""), key, AnimControlInfo.decodeXorText("")));
			}
		});

		dlg.show();
	}

	/**
	 * 다이얼로그 창 표시
	 * @param strSheetFn : 이벤트함수명
	 * @param strParam : 파라메터(예 id=aa,boxid=bb..)
	 */
	public void openDialog(String strSheetFn, String strParam, String strOption){
		mFormMngr.openDialog(strSheetFn, strParam, strOption);
	}

	/**
	 * 새로운 화면 팝업
	 * @param formName : 폼 html 파일명
	 * @param param : 넘겨줄 파라메터
	 */
	public void openScreen(String formName, String param) {
		if(formName.length()==0) {
			showAlert("", SharedJsBridge.decodeString(""));
			return;
		}

		((FormManager)mFormMngr).openScreen(formName, param, false);
	}
	
	public void openScreenWithMenu(String formName, String param) {
		if(formName.length()==0) {
			showAlert("", CustomerType.decodeText(""));
			return;
		}
		((FormManager)mFormMngr).openScreen(formName, param, true);
	}

	
	public void openPopupHistory(String formName, String param, int option){
		if(formName==null || formName.trim().length()==0) {
			showAlert("", SharedJsBridge.decodeString(""));
			return;
		}
		
		if(FormManager.OPENPOPUPHISTORY_OPENSCREEN==1) {
			((FormManager)mFormMngr).openScreen(formName, param);
			return;
		}

		int mode = option | FormManager.POPUPHISTORYMODE_CHECKMENU | ((FormManager)mFormMngr).getPopupHistoryMode();
		
		((FormManager)mFormMngr).openScreen(formName, param, false, mode);
	}
	
	public void openPopupCheckMenu(String formName, String param) {
		((FormManager)mFormMngr).openScreen(formName, param, false, FormManager.POPUPHISTORYMODE_CHECKMENU);
	}
	
	public void openPopupOnlyOne(String formName, String param) {
		((FormManager)mFormMngr).openScreen(formName, param, false, FormManager.POPUPHISTORYMODE_CHECKMENU | FormManager.POPUPHISTORYMODE_ONLYONE);
	}


	/**
	 * 새로운 화면 팝업
	 * @param formName : 폼 html 파일명
	 * @param param : 넘겨줄 파라메터
	 */
	public void openPopup(String formName, String param, String option) {
		mFormMngr.openPopup(formName, param, option);
	}

	public void openFramePopup(String formName, String param, String strOptMap) {
		mFormMngr.openFramePopup( formName, param, strOptMap);
	}

	public void openOverlapPopup(String formName, String param, int left, int top) {
		mFormMngr.openOverlapPopup(formName, param, left, top);
	}

	public void openCommonDialog(String formName, String param, String option) {
		mFormMngr.openCommonDialog(formName, param, option);
	}

	public void triggerEvent( String tgtID, String evtName, String par) {
		mFormMngr.triggerEvent(tgtID, evtName, par);
	}

	/**
	 * 동적으로 변하는 변수(전역변수)를 설정한다.
	 * @param key : 키
	 * @param value : 값
	 */
	public void setSharedData(String key, String value){
		if(value==null) value = "";
		LinkData.setData(key, value);
	}

	/**
	 * 동적으로 변하는 변수(전역변수)의 정보를 확인한다.
	 * @param key : 키
	 * @param clear	: 삭제여부
	 */
	public String getSharedData(String key, boolean clear){
		String value = LinkData.getDataClear(key, clear);
		return (value!=null) ? value : "";		
	}

	/**
	 * 폼 종료
	 */
	public void closeForm() {
		mFormMngr.closeForm();
	}

	/** 이전화면으로 돌아가기 */
	public void GoBackScreen(){
		Util.getMainActivity().sendMessage(120, 0, 0);
	}

	/** 화면 히스토리 내의 이전 화면 이동 */
	public void historyBack(){
		Util.getIMainView().sendMessage(121, null);
	}
	
	//콘피그 파일 세이브
	public void saveConfigFile(){
		ConfigUtil.saveConfigFile();
	}
	
	//콘피그 파일 로딩
	public void loadConfigFile(){
		ConfigUtil.loadConfigFile();
	}

	//콘피그 값 지우기, 성공여부 반환
	public boolean deleteConfigFile(String key) {
		return ConfigUtil.deleteConfigData(key);
	}
	
	//콘피그 저장
	public void saveConfigData(String key, String value, String sect){
		Util.saveConfigData(key, value, sect);
	}
	
	//콘피그 값 가져오기
	public String loadConfigData(String key, String sect){
		return Util.loadConfigData(key, sect);		
	}

	/** 애니메이션 설정/해제 */
	public void animate(String tgtID, String evType, String animID, String animDelayTime, String repeatCount){
		mFormMngr.animate(tgtID, evType, animID, animDelayTime, repeatCount);
	}

	//{환경데이터}///////////////////////////////////////
	/** 저장되어 있는 환경데이터 정보 가져오기 */
	public String getEnvData(String name){
		return ConfigUtil.getEnvData(name, "");
	}

	//타입(0-boolean, 1-string, 2-int)에 따라 환경데이터 저장
	public void setEnvData(int type, String key, String value){
		switch (type){
			case 0:
				boolean isvalue = "".equals(value) || "".equals(value);
				ConfigUtil.setBoolean(key, isvalue, true);
				break;
			case 1:
				ConfigUtil.setString(key, value, true);
				break;
			case 2:
				ConfigUtil.setInt(key, Integer.parseInt(value), true);
				break;
		}
	}

	/** 클라이언트 환경정보 삭제 */
	public void removeEnvData(String key){
		ConfigUtil.removeKey(key);
	}
	//{환경데이터}///////////////////////////////////////

	/**
	 * 종목코드에 대한 정보 확인하기
	 * @param strItemCode : 종목코드
	 * @param strDataKey : 얻고자 하는 데이터키 명칭
	 * @return : 종목정보값
	 */
	public String getItemCodeInfo(String strItemCode, String strDataKey){
		if(strDataKey.equalsIgnoreCase("")){
			Market mk = ItemMaster.getInstance(getContext()).getMarket(strItemCode);
			String strTmp = mk.toString();
			return strTmp;
		}
		if(strDataKey.equalsIgnoreCase("")){
			String strTmp = ItemMaster.getInstance(getContext()).getItemName(strItemCode);
			return strTmp;
		}
		if(strDataKey.equalsIgnoreCase(CustomerType.decodeText(""))){
			ItemData data = ItemMaster.getInstance(getContext()).getItemData(strItemCode, new Market(""));
			if(data!=null){
				return data.getName();
			}
			data = ItemMaster.getInstance(getContext()).getItemData(strItemCode, new Market(""));
			if(data!=null){
				return data.getName();
			}
			return "";
		}
		if(strDataKey.contains(SharedJsBridge.decodeString(""))){
			ItemData data = ItemMaster.getInstance(getContext()).getItemData(strItemCode, new Market(""));
			if(data!=null){
				return data.getName();
			}
			return "";
		}
		if(strDataKey.equalsIgnoreCase(CustomerType.decodeText(""))){
			// 구분코드와 종목코드로 나누어 시장을 찾는다
			String[] IdSect = strItemCode.split("");
			if(IdSect.length==2){
				Market mk = ItemMaster.getInstance(getContext()).getMarketFromCdSect(IdSect[0]);
				ItemData data = ItemMaster.getInstance(getContext()).getItemData(IdSect[1], mk);
				if(data!=null){
					return data.getName();
				}
				return "";
			}
		}
		else {
			if(strDataKey.equalsIgnoreCase(SharedJsBridge.decodeString(""))){
				String strTmp = ItemMaster.getInstance(getContext()).getMarket(strItemCode).toString();
				strTmp = ItemMaster.getInstance(getContext()).getCdSect(strTmp);
				return strTmp;
			}
			// 시장그룹과 데이터키로 나누어 종목정보를 찾는다
			String strTmp = "";
			ArrayList<String> arrData = Util.split(strDataKey, "");
			if(arrData.size()==2) {
				String strSectGrp = arrData.get(0);
				String strKeyCode = arrData.get(1);
				Market mk = new Market(strSectGrp);
				ItemData dat = ItemMaster.getInstance(getContext()).getItemData(strItemCode, mk);
				if(dat!=null) {
					strTmp = dat.getItem(strKeyCode);
					if(strTmp.length()>0) return strTmp;
					return ItemMaster.getInstance(getContext()).getItemDataFromFile(strSectGrp, strItemCode, strKeyCode);
				}
			}
		}
		return "";
	}

	/**
	 * 시장에 대한 정보 가져오기
	 * @param strMarketType : 시장코드
	 * @param strDataKey	: 정보키
	 * @return : 값(해당없을경우 "" 빈값)
	 */
	public String getMarketInfo(String strMarketType, String strDataKey){
		if( strDataKey.equalsIgnoreCase("") ){
			return (new Market(strMarketType)).getTitle();
		} else {
			return "";
		}
	}

	/**
	 * 구분자가 붙은 계좌번호들 반환
	 */
	public String getAccountAllList(){
		int nCount = AccntManager.getInstance().getAccountList().size();
		StringBuffer sBuff = new StringBuffer("");
		for(int i=0; i<nCount; i++){
			AccountInfo info = (AccountInfo) AccntManager.getInstance().getAccountList().get(i);
			sBuff.append(ConfigUtil.getformattedaccountno(info.getAccountNo(), info.getAopn()));
			if(nCount-1!=i){
				sBuff.append(CustomerType.decodeText(""));
			}
		}
		return sBuff.toString();
	}

	/**
	 * 계좌에 대한 각종 정보들 설정
	 * @param acc : 계좌
	 * @param type : 설정타입
	 * @param pwd
	 * @param encPwd
	 */
	public void setAccountInfo(String acc, String type, String pwd, String encPwd) {
		if("".equals(acc)) {
			return;
		}

		AccountInfo account = AccntManager.getInstance().getAccount(acc);
		if(account!=null){
			if(SharedJsBridge.decodeString("").equals(type)){
				account.m_strAccountPwd = pwd;
				account.m_strAccountEncPwd = encPwd;
			}
			else if( CustomerType.decodeText("").equals(type) ){
				if(account.m_strAccountEncPwd.trim().length()>0) {
					account.m_strAccountPwd = pwd;
					account.m_strAccountEncPwd = encPwd;
				}
			}
		}
	}

	/**
	 * 계좌에 대한 각종 정보 얻음
	 * @param acc : 계좌
	 * @param type : 정보타입
	 */
	public String getAccountInfo(String acc, String type) {
		if("".equals(acc)) {
			return "";
		}
		AccountInfo account = AccntManager.getInstance().getAccount(acc);
		if(account!=null){
			String accType = type.toLowerCase();
			if( "".equalsIgnoreCase(accType) ) {
				return account.m_strAccountName;
			} else if( "".equalsIgnoreCase(accType) ) {
				return account.m_strJobName;
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return account.m_strAccountPwd;
			} else if( CustomerType.decodeText("").equalsIgnoreCase(accType) ) {
				return account.m_strAccountEncPwd;
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return account.m_strJobSect;					//계좌구분
			} else if( CustomerType.decodeText("").equalsIgnoreCase(accType) ) {
				return account.m_strQSL;						//QSL
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return account.m_strPeerAccountNo;				//피어링계좌번호
			} else if( CustomerType.decodeText("").equalsIgnoreCase(accType) ) {
				return account.m_strSysAccoutNo;				//연계계좌번호
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return account.m_strJobGubun;					//계좌성격
			} else if( CustomerType.decodeText("").equalsIgnoreCase(accType) ) {//보여질 계좌명
				if(account.m_strDisplayName.isEmpty()) return account.m_strAccountName;
				else return account.m_strDisplayName;
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return String.format(CustomerType.decodeText(""),
						account.m_strAccountNo, (account.m_strDisplayName.isEmpty()?account.m_strAccountName:account.m_strDisplayName), (account.m_strJobName==null?"":account.m_strJobName),
						account.m_strJobSect,	account.m_strJobGubun, account.m_strAopn);
			}
		}
		return "";
	}

	/**
	 * 거래수수료 구분 값 얻기
	 * @param strKey : 구분키
	 * @return : 수수료타입구분
	 */
	public String getTradeFeeType(String strKey){
		JSONObject dtTrdFee = (JSONObject) Default.getInstance(getContext()).get("");
		if(dtTrdFee!=null){
			String strValue = dtTrdFee.optString(SharedJsBridge.decodeString(""));
			if(strValue!=null) return strValue;
		}
		return CustomerType.decodeText("");
	}
	
	/**
	 * 오류정의 메시지 얻기
	 * @param code : 오류코드
	 * @return : 오류메시지
	 */
	public String getErrMsg(String code){
		return Util.getErrMessage(this.getContext(), code);
	}
	
	public String getFutureCode(int no){
		ItemData data = ItemMaster.getInstance(getContext()).getData(new Market(""), no);
		if(data!=null){
			return data.getCode();
		}
		return "";
	}

	public String getOptionMonth(int no){
		return ItemMaster.getInstance(getContext()).getOptionMonth(no);
	}
	
	public void toast(int type, String strMsg, int time){
		if( strMsg.trim().isBlank() ) return;
		
		if(type==2 || type==5 || type==6 || type==8) {
			Util.getMainActivity().toastMessage(strMsg, "", "", "", type, (time==0?2000:5000));			
		} else {
			Util.getMainActivity().toastMessage(strMsg, "", "", "", 0, (time==0?2000:5000));
		}
	}


	/**
	 * 메세지 전송
	 */
	public void sendMessageToMain(String tgtID, String strMsg, String param){
		mFormMngr.sendMessageToMain(tgtID, strMsg, param);
	}

	public void openPdfViewer(String keyWord, String reportTitle){
		Util.getMainActivity().openPdfViewer(this.mFormMngr.getActivity(),keyWord,reportTitle, this.getFormManager());

	}
	

	public String diffDate(String strStartDate, String strEndtDate) {
		try {
			SimpleDateFormat form = new SimpleDateFormat(SharedJsBridge.decodeString(""));
			Date startDate = form.parse(strStartDate);
			Date endDate = form.parse(strEndtDate);
			long diff = startDate.getTime() - endDate.getTime();
			long diffDays = Math.abs(diff / (24 * 60 * 60 * 1000));
			return Long.toString(diffDays);
		} catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}

}
