package com.valreza.corelib.control;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.control.MVCtlForm;
import com.lanvatix.engine.form.FixedLayout;
import com.lanririo.dc;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.meltelix.lib.__String;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************************************/
/* Form 컨트롤						                                    */
/************************************************************************/
public class CtlForm extends MVCtlForm implements ICtlBase { 
	private boolean gaSendEnabled = true;
	private boolean enabled=true;
	private boolean useScroll = false;
	private boolean notiScroll=false;
	private boolean notiScrollWithTouch=false;	
	private String imagePath = "";
	private List<Map<String,Object>> metaList=new ArrayList<Map<String,Object>>();
	private boolean useScrollChangeEvent = false;
	
	public void openAppStore(String packName) {
		String packNameCur=ConfigUtil.getInfomationForSso(packName, SharedJsBridge.decodeString(""));
		if(packNameCur.length()>0) {
			String marketURI = CustomerType.decodeText("") + packNameCur;
			Uri storeUri = Uri.parse(marketURI);

			Intent intent = new Intent(SharedJsBridge.decodeString(""), storeUri);
			mFormMngr.getActivity().startActivity(intent);	
		}else {
			String marketURI = CustomerType.decodeText("") + packName;
			Uri storeUri = Uri.parse(marketURI);

			Intent intent = new Intent(SharedJsBridge.decodeString(""), storeUri);
			mFormMngr.getActivity().startActivity(intent);
		}

	}	

	public void openAppWithDataEx(String packName, String p_sArg1, String p_sArg2, String p_sArg3, String p_sArg4, String p_sArg5) {
		AppLinkInfo aAppLinkInfo = new AppLinkInfo();
		aAppLinkInfo.setAppType(packName);
		aAppLinkInfo.setLinkScreenInfo(p_sArg1, p_sArg2, p_sArg3, p_sArg4, p_sArg5, "");
		Util.getIMainView().sendMessage(CustomerType.decodeText(""), "", "", aAppLinkInfo);		
	}	

	public void openAppWithScheme(String schemeUri) {
		Util.getIMainView().sendMessage(SharedJsBridge.decodeString(""), schemeUri, "", "");		
	}
	//스마트워치 통신
	public void sendWearableMessage(String dataLists) {

		Util.getMainActivity().openExternalLink(8, "", dataLists, "", mFormMngr.getActivity());
	}
	//기본 브라우저로 실행
	public void openExternalBrowser(String uri, String type) {
		if(type!=null&&type.equals("")) {
			Util.getMainActivity().openExternalLink(11, "", uri, "", mFormMngr.getActivity());
		}else {
			Util.getMainActivity().openExternalLink(10, "", uri, "", mFormMngr.getActivity());
		}
	}

	public void PostTriggerEvent(final String p_vtSource1, final String p_vtSource2, final String p_vtSource3) {
		post(new Runnable(){
			@Override
			public void run() {
				mFormMngr.triggerEvent(p_vtSource1, p_vtSource2,p_vtSource3);
			}
		});
	}	

	public String getIntrGroupCodeList() {
		return "";
	}

	public void SetPropTable(String tableName, String rowIdx, int colIdx,int propIdx, String value) {
		mFormMngr.setPropTable(tableName, rowIdx, colIdx, propIdx, value);
	}

	public String GetPropTable(String tableName, String rowIdx, int colIdx,	int propIdx) {
		return mFormMngr.getPropTable(tableName, rowIdx, colIdx, propIdx);
	}	
	/**
	 * 파일의 JSON 내용에서 '^'로 구분된 경로의 값을 반환
	 */
	public String GetFileContentsValue(String p_sFileName, String p_sPath,	int p_nIndex) {
		FileIOUtil oFileIO = FileIOUtil.getInstance(getContext());
		String sContent = oFileIO.read(p_sFileName, "");
		try {

			JSONObject jTemp = new JSONObject(sContent);

			while(jTemp != null) {
				String sPath = "";
				String sNext = "";
				int nNext = p_sPath.indexOf('^');

				if(nNext > 0) {
					sPath = p_sPath.substring(0, nNext);
					sNext = p_sPath.substring(nNext + 1);
					p_sPath = sPath;
				}

				Object oItem = jTemp.get(p_sPath);
				if(oItem == null) {
					// 해당 노드가 존재하지 않는 경우
					return "";
				}

				if(Util.isEmptyString(sNext)) {
					if(oItem instanceof JSONArray) {
						JSONArray aNode = (JSONArray)oItem; 
						if(p_nIndex < 0 || p_nIndex >= aNode.length()) {
							// 인덱스 범위를 벗어난 경우
							return "";
						}
						oItem = aNode.get(p_nIndex);
						return jsonValueToString(oItem);	
					} else{
						return jsonValueToString(oItem);						
					}
				} else if(oItem instanceof JSONArray) {
					JSONArray aNode = (JSONArray)oItem; 
					if(p_nIndex < 0 || p_nIndex >= aNode.length())
						return "";
					oItem = aNode.get(p_nIndex);
				} else if(oItem instanceof JSONObject) {
					// Nothing
				} else {
					// 중간 위치가 배열이나 오브젝트가 아니면 에러
					return "";
				}

				jTemp = (JSONObject)oItem;
				p_sPath = sNext;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 파일의 JSON 내용에서 '^'로 구분된 경로의 값을 반환
	 */
	public String GetFileContentsValueTotal(String p_sFileName, String p_sPath,	int p_nIndex) {
		FileIOUtil oFileIO = FileIOUtil.getInstance(getContext());
		String sContent = oFileIO.read(p_sFileName, CustomerType.decodeText(""));

		try {

			JSONObject jTemp = new JSONObject(sContent);

			while(jTemp != null) {
				String sPath = "";
				String sNext = "";
				int nNext = p_sPath.indexOf('^');

				if(nNext > 0) {
					sPath = p_sPath.substring(0, nNext);
					sNext = p_sPath.substring(nNext + 1);
					p_sPath = sPath;
				}

				Object oItem = jTemp.get(p_sPath);
				if(oItem == null) {
					// 해당 노드가 존재하지 않는 경우
					return "";
				}

				if(Util.isEmptyString(sNext)) {
					if(oItem instanceof JSONArray) {
						JSONArray aNode = (JSONArray)oItem; 
						if(p_nIndex < 0 || p_nIndex >= aNode.length()) {
							// 인덱스 범위를 벗어난 경우
							return "";
						}
						oItem = aNode.get(p_nIndex);
						return jsonValueToString(oItem);	
					} else{
						return jsonValueToString(oItem);						
					}
				} else if(oItem instanceof JSONArray) {
					JSONArray aNode = (JSONArray)oItem; 
					if(p_nIndex < 0 || p_nIndex >= aNode.length())
						return "";
					oItem = aNode.get(p_nIndex);
				} else if(oItem instanceof JSONObject) {
					// Nothing
				} else {
					// 중간 위치가 배열이나 오브젝트가 아니면 에러
					return "";
				}

				jTemp = (JSONObject)oItem;
				p_sPath = sNext;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}	
	/**
	 * 파일의 JSON 내용에서 '^'로 구분된 경로의 항목 개수를 반환
	 */
	public int GetFileContentsCount(String p_sFileName, String p_sPath) {
		FileIOUtil oFileIO = FileIOUtil.getInstance(getContext());
		String sContent = oFileIO.read(p_sFileName, "");

		try {

			JSONObject jTemp = new JSONObject(sContent);

			while(jTemp != null) {
				String sPath = "";
				String sNext = "";
				int nNext = p_sPath.indexOf('^');

				if(nNext > 0) {
					sPath = p_sPath.substring(0, nNext);
					sNext = p_sPath.substring(nNext + 1);
					p_sPath = sPath;
				}

				Object oItem = jTemp.get(p_sPath);
				if(oItem == null) {
					// 해당 노드가 존재하지 않는 경우
					return 0;
				}

				if(Util.isEmptyString(sNext)) {
					if(oItem instanceof JSONArray) {
						JSONArray aNode = (JSONArray)oItem; 
						return aNode.length();
					} else if(oItem instanceof JSONObject) {
						return 1;
					} else {
						return 0;
					}
				} else if(oItem instanceof JSONArray) {
					JSONArray aNode = (JSONArray)oItem; 
					return aNode.length();
				} else if(oItem instanceof JSONObject) {
					// Nothing
				} else {
					// 중간 위치가 배열이나 오브젝트가 아니면 에러
					return 0;
				}

				jTemp = (JSONObject)oItem;
				p_sPath = sNext;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 *  컨트롤 위치 이동 후 폼화면 갱신
	 * @param p_sCtlName 갱신시킬 컨트롤명
	 * @param p_sParam1 x 증감량
	 * @param p_sParam2 y 증감량
	 */
	public void IncControlOffset(String p_sCtlName, int p_sParam1, int p_sParam2) {
		if(mFormMngr == null)
		{
			return;
		}
		ControlManager oCtlMngr = (ControlManager)mFormMngr.getMVControlManager();
		if(oCtlMngr.incControlSize(true, p_sCtlName, p_sParam1, p_sParam2))
		{
			if((mFormMngr.getLayoutMode() & 1) != 0)
			{
				offsetLayout(true, false, true, p_sParam1);
				offsetLayout(true, false, false, p_sParam2);
			}
			if((mFormMngr.getLayoutMode() & 2) != 0)
			{
				offsetLayout(false, false, true, p_sParam1);
				offsetLayout(false, false, false, p_sParam2);
			}	
			setLayout(mFormMngr.getScreenType());

			if(mFormMngr.getFormState() == 2)
			{
				FormLayout layout = getParentFormLayout();
				if(layout != null)
				{
					layout.recalcLayout(mFormMngr.getScreenType() == 1? true:false);
					layout.resetScrollProc();					
				}

			}			
		}

	}
	/**
	 *  컨트롤 크기 변경 후 폼화면 재계산
	 * @param p_sCtlName 갱신시킬 컨트롤명
	 * @param p_sParam1 가로길이 증감량
	 * @param p_sParam2 세로길이 증감량
	 */
	public void IncControlSize(String p_sCtlName, int p_sParam1, int p_sParam2) {
		if(mFormMngr == null)
		{
			return;
		}
		ControlManager oCtlMngr = (ControlManager)mFormMngr.getMVControlManager();
		if(oCtlMngr.incControlSize(false, p_sCtlName, p_sParam1, p_sParam2))
		{
			if((mFormMngr.getLayoutMode() & 1) != 0)
			{
				offsetLayout(true, false, true, p_sParam1);
				offsetLayout(true, false, false, p_sParam2);
			}
			if((mFormMngr.getLayoutMode() & 2) != 0)
			{
				offsetLayout(false, false, true, p_sParam1);
				offsetLayout(false, false, false, p_sParam2);
			}	
			setLayout(mFormMngr.getScreenType());

			if(mFormMngr.getFormState() == 2)
			{
				FormLayout layout = getParentFormLayout();
				if(layout != null)
				{
					layout.recalcLayout(mFormMngr.getScreenType() == 1? true:false);
					layout.resetScrollProc();	
				}

			}			
		}
	}	

	@Override
	public void offsetLayout(boolean p_isVert, boolean p_isPos, boolean p_isX, int p_nGap)
	{
		super.offsetLayout(p_isVert, p_isPos, p_isX, p_nGap);
		int nIdx = p_isVert ? 0 : 1;
		if(p_isPos == false)
		{
			if(p_isX == true)
			{
				setPos(nIdx, 2,m_nVW[nIdx] + p_nGap);	
			}
			else
			{
				setPos(nIdx, 3,m_nVH[nIdx] + p_nGap);
			}
		}
		else{
			if(p_isX == true)
			{
				setPos(nIdx, 0,m_nVL[nIdx] + p_nGap);
			}
			else
			{
				setPos(nIdx, 1,m_nVT[nIdx] + p_nGap);
			}
		}	

	}
	/**
	 * 부모 폼 레이아웃 높이 설정
	 * @param p_nHeight 
	 */
	public void setHeight(int p_nHeight) {
		FormLayout layout = getParentFormLayout();
		layout.setHeight(p_nHeight);
	}	
	/**
	 * 스크롤 데이터 보고 여부 설정
	 * @param p_sEnabled
	 */
	public void notiscroll(String p_sEnabled) {
		notiScroll = "".equals(p_sEnabled);

	}
	/**
	 * 스크롤 데이터 보고 여부
	 * @return boolean
	 */
	public boolean isNotiScroll() {
		return notiScroll;
	}
	
	public boolean isUseScrollChangeEvent() {
		return useScrollChangeEvent;
	}
	/**
	 * 스크롤 데이터 
	 * @return List<Map<String,Object>>
	 */
	public List<Map<String,Object>> getScrollInfo(){
		return metaList;
	}	
	public boolean isNotiScrollWithTouch() {
		return notiScrollWithTouch;
	}
	/**
	 * 웨이트커서 활성화
	 */
	public void addWaitCursor() {
		FormManager oFormMngr = getFormManager();
		if(oFormMngr == null || oFormMngr.isClosed())
			return;
		oFormMngr.addWaitCursor();
	}
	/**
	 * 웨이트커서 비활성화
	 */
	public void removeWaitCursor() {
		FormManager oFormMngr = getFormManager();
		if(oFormMngr == null || oFormMngr.isClosed())
			return;			
		oFormMngr.removeWaitCursor();			
	}	

	public void clearWaitCursor() {
		FormManager oFormMngr = getFormManager();
		if(oFormMngr != null && !oFormMngr.isClosed()) 
			oFormMngr.clearWaitCursor();	
	}	
	/**
	 * 부모 폼 레이아웃의 스크롤 위치 지정
	 * @param p_nX 
	 * @param p_nY 
	 * @param p_nTimeWait 
	 */
	public void SetScrollPos(int p_nX, int p_nY, boolean p_nTimeWait) {
		FormLayout layout = getParentFormLayout();
		if(layout == null)
			return;	
		layout.setScrollPos(Util.calcResize(p_nX,1,0), Util.calcResize(p_nY,0,0), p_nTimeWait);		
	}
	/**
	 * 컨트롤이 보이도록 스크롤, 처리되지 않으면 부모 폼에 위임
	 * @param p_oControl 
	 */
	public void scrollDownByControl(ICtlBase p_oControl) {
		if(p_oControl == null)
			return;
		if(p_oControl.getView() == null)
			return;
		FormLayout layout = getParentFormLayout();
		if(layout == null)
			return;	
		if(layout.scrollDownByControl(p_oControl))
			return;		
		FormManager oParentFrMngr = getFormManager().getParentFormManager();
		if(oParentFrMngr == null) return;
		CtlForm parentForm = oParentFrMngr.getLayout();
		if(parentForm == null) return;
		parentForm.scrollDownByControl(p_oControl);			
	}
	/**
	 * 문자열 Limit 처리
	 * @param p_sSource 문자열
	 * @param p_nLimit 범위
	 */
	public String StrCnt(String p_sSource, int p_nLimit) {		

		return Util.cutString(p_sSource, 0, p_nLimit);
	}

	public String EncryptData(String p_sSource) {
		return SecManager.obfuscateText(p_sSource);
	}

	public String DecryptData(String src) {
		return SecManager.deobfuscateText(src);
	}

	public String getFormList() {
		return "";
	}

	public String getGroupData(String p_sId) {
		return "";
	}	

	private String jsonValueToString(Object node) {
		if(node == null) return "";

		try {
			if(node instanceof JSONArray)
			{
				String sResult = "";
				JSONArray aNode = (JSONArray)node;
				for(int i = 0; i < aNode.length(); i++) {
					if(i!=0)
						sResult = sResult + SharedJsBridge.decodeString("");
					sResult += jsonValueToString(aNode.get(i));
				}

				return sResult;			 
			} else {
				return node.toString();
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}

		return "";
	}
	/**
	 * 좌측 메뉴 로딩
	 */
	public void loadLeftMenu() {
		Util.getIMainView().sendMessage(22, 1, 1);
	}
	/**
	 * 타이틀 설정
	 * @param p_nIdx
	 * @param p_isVisible
	 */
	public void setTitleProp(int p_nIdx, boolean p_isVisible) {
		Util.getIMainView().sendMessage(500, p_nIdx, p_isVisible ? 1 : 0);
	}	
	/**
	 * 버튼 토스트 메시지 표시
	 * @param p_nType 토스트 형태
	 * @param p_sIcon 이미지 아이콘 명
	 * @param p_nDelay 초 단위
	 * @param p_sTitle
	 * @param p_sMsg
	 * @param p_sLinkPath
	 */
	public void showButtonToast(int p_nType, String p_sIcon, int p_nDelay, String p_sTitle, String p_sMsg, String p_sLinkPath) {
		if(p_nType == 2)
			Util.getMainActivity().toastMessage(p_sIcon,p_sTitle,p_sMsg, p_sLinkPath, 2, p_nDelay*1000);
		else
			Util.getMainActivity().toastMessage(p_sIcon,p_sTitle,p_sMsg, p_sLinkPath, 1, p_nDelay*1000);				
	}	

	public void setBackgroundColor(String p_sBgColor) {
		m_sBgColor = p_sBgColor;
		setBackgroundColor(Util.makeColor(m_sBgColor));
	}

	public int getBackgroundColor() {
		return Util.makeColor(m_sBgColor);
	}

	public void setStatusBarColor(String p_sBgColor,boolean sflag) {
		imagePath = p_sBgColor;
		if(sflag) {
			int snowColor =  Util.makeColor(p_sBgColor);
			Util.setStatusBarColor(Util.getMainActivity(), snowColor);				
		}

	}
	public String getStatusBarColor() {
		return imagePath;
	}

	public FormManager getFormManager() {
		return (FormManager)mFormMngr;
	}
	public boolean getUseScroll() {
		return useScroll;
	}
	/**
	 *  폼 속성 설정
	 * @param p_sItem 
	 * @param p_sValue
	 */
	@Override
	public void setProperty(String p_sItem, String p_sValue) { 
		if(p_sItem == null || p_sValue == null)	return;

		if(p_sItem.equalsIgnoreCase(""))
		{

			String[] sToken = p_sValue.split("");
			m_nL[0] = Util.calcResize(sToken[0], 1, 0);
			m_nT[0] = Util.calcResize(sToken[1], 0, 0);
			m_nW[0] = Util.calcResize(sToken[2], 1, 0);
			m_nH[0] = Util.calcResize(sToken[3], 0, 0);				
			m_nVL[0] = __String.toint(sToken[0]);
			m_nVT[0] = __String.toint(sToken[1]);
			m_nVW[0] = __String.toint(sToken[2]);
			m_nVH[0] = __String.toint(sToken[3]);				
			m_isV[0] = sToken[4].equals("");
			setVisibility(m_isV[0] ? VISIBLE : GONE);
			mFormMngr.m_rectOrgVertForm.left = m_nL[0];
			mFormMngr.m_rectOrgVertForm.top = m_nT[0];
			mFormMngr.m_rectOrgVertForm.right = m_nL[0] + m_nW[0];
			mFormMngr.m_rectOrgVertForm.bottom = m_nT[0] + m_nH[0];
		}
		else if(p_sItem.equalsIgnoreCase(""))
		{
			String[] sToken = p_sValue.split("");
			m_nL[1] = Util.calcResize(sToken[0], 1, 1);
			m_nT[1] = Util.calcResize(sToken[1], 0, 1);
			m_nW[1] = Util.calcResize(sToken[2], 1, 1);
			m_nH[1] = Util.calcResize(sToken[3], 0, 1);
			m_nVL[1] = __String.toint(sToken[0]);
			m_nVT[1] = __String.toint(sToken[1]);
			m_nVW[1] = __String.toint(sToken[2]);
			m_nVH[1] = __String.toint(sToken[3]);				
			m_isV[1] = sToken[4].equals("");
			mFormMngr.m_rectOrgHorzForm.left = m_nL[1];
			mFormMngr.m_rectOrgHorzForm.top = m_nT[1];
			mFormMngr.m_rectOrgHorzForm.right = m_nL[1] + m_nW[1];
			mFormMngr.m_rectOrgHorzForm.bottom = m_nT[1] + m_nH[1];				
		}else if(p_sItem.equalsIgnoreCase(CustomerType.decodeText(""))) {
			ctl_set_radius(p_sValue);			
		}else if(p_sItem.equalsIgnoreCase(SharedJsBridge.decodeString(""))) {
			ctl_set_isshadow(p_sValue);
		}else{
			setPropMethod(p_sItem, p_sValue);
		}	 
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		int nScreenType = mFormMngr.getScreenType();
		if (params == null) {
			params = new FixedLayout.LayoutParams(
					m_nW[nScreenType],
					m_nH[nScreenType]);
		}	
		params.width = m_nW[nScreenType];
		params.height = m_nH[nScreenType];
		params.setMargins(m_nL[0], m_nT[0], 0, 0);
		return params;
	}

	@Override
	public String getControlType() {
		return "";
	}

	public void setTouchable(boolean p_isEnabled)
	{
		enabled = p_isEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent p_oEvent) 
	{
		p_oEvent.getAction();
		if (m_isBlockEvent) 
		{
			this.post(new Runnable()
			{
				@Override
				public void run() 
				{
					m_isBlockEvent = false;
				}	
			});
		}
		return m_isBlockEvent;
	}	

	@Override	
	public boolean onTouchEvent(MotionEvent ev) {
		dc.ʏ̏ƌǌ(ev);
		super.onTouchEvent(ev);	
		return enabled;			
	}
	/**
	 *  Mask되에 따른 컨트롤백그라운드색상설정
	 * @param rect 화면크기
	 * @param p_sMask 1Mask화면 설정
	 */
	@Override
	public void setDim(RectF rect,String p_sMask) {		
		if(p_sMask!=null) {
			int aLocation[] = new int[2];
			this.getLocationOnScreen(aLocation);
			rect.top -= aLocation[1];
			m_oRect = rect;
			m_isDim = p_sMask.equals("");
			invalidate();
		}
	}	
	@Override	
	// Dim 마스크설정
	protected void onDraw (Canvas canvas){
		super.onDraw(canvas);	
		if(m_isDim) {			
			Paint paintBg = new Paint();
			canvas.save();				
			paintBg.setARGB(128, Color.red(0xFF000000), Color.green(0xFF000000), Color.blue(0xFF000000));
			canvas.drawRect(m_oRect, paintBg);	
			canvas.restore();
		}
	}
	/**
	 *  radius가 있으면 둥근 모서리로 잘라서 그림
	 */
	@Override
	public void draw(Canvas canvas) {
		int radius=getRadius();
		if(radius>0) {						
			RectF rect = new RectF(0, 0,getWidth(), getHeight());	
			Path path = new Path();
			path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
			canvas.save();
			canvas.clipPath(path);
			super.draw(canvas);								
			canvas.restore();
		}else {
			super.draw(canvas);
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(!changed) return;
		if(mL == l && mT == t && mR == r && mB == b) return;
		if(mFormMngr.getMVControlManager() == null) return;

		mL = l;
		mT = t;
		mR = r;
		mB = b;

		int diffW = mW - (mR - mL);
		int diffH = mH - (mB - mT);
		if (diffW == 0 && diffH == 0) //폼의 크기가 변경되지 않으면 크기조정은 하지 않는다.
		{
			return;
		}
	}
	@Override
	public void changeLayoutProps(int p_nLayoutType)
	{
		int nIdx = p_nLayoutType;
		super.changeLayoutProps(p_nLayoutType);
		setPos(nIdx, 0,m_nVL[nIdx]);
		setPos(nIdx, 1,m_nVT[nIdx]);
		setPos(nIdx, 2,m_nVW[nIdx]);
		setPos(nIdx, 3,m_nVH[nIdx]);
	}	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mFormMngr != null) {
			if(m_isFirstSizeChange) {
				fireEventOnFormResize();
			}	
		}
	}	
	@Override
	public void setTransMode(String TransMode) {
		m_nTransMode = Integer.parseInt(TransMode);
		if(m_nTransMode == 0)
			setBackgroundDrawable(ResourceManager.getSingleImage(""));
		else
			setBackgroundColor(Util.makeColor(m_sBgColor));

	}	
	public void setBgImage(String p_sBgImg) {
		setBackgroundDrawable(ResourceManager.getSingleImage(p_sBgImg));		
	}
	public void setGASend(String type) {
		gaSendEnabled = "".equals(type);

	}			
}
