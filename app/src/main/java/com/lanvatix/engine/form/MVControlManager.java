package com.lanvatix.engine.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.lcmctl.LCCBaseForCore;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.util.MVUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MVControlManager {

	protected Context m_oActivity;

	protected MVFormManager m_oFormMngr;									/* 전체 폼 컨트롤을 관리하는 FormManager */
	protected MVControlManager m_oParentCtrlMngr;							/* 계층적 구조를 위해 ControlMngr를 참조하고 있는 경우 */
	protected ArrayList<MVControlManager> m_arrChildCtrlMngr;				/* 자식 ControlMngr */
	protected HashMap<String, ICtlBase> m_mapControls;						/* Control 관리map */
	protected ArrayList<ICtlBase> m_arrControls;
	protected ViewGroup m_layout;											/* 컨트롤이 속해 있을 Layout 정보*/
	protected String m_sCtlMngrName;										/* 하위 ControlMngr일 경우, 계층구조를 풀어할 컨트롤이름 (dot(.)으로 joining) */
	protected String m_sCtlEventName;
	protected String m_sTempRemainCtlName;									/* 하부 ControlManager에서 제어할 컨트롤이름 */
	private boolean m_isClosing;
	
	public MVControlManager(Context oActivity, ViewGroup layout, MVFormManager oFormMngr, MVControlManager oParentCtrlMngr) {
		m_oActivity = oActivity;
		m_layout = layout;
		m_mapControls = new HashMap<String, ICtlBase>();
		m_arrControls = new ArrayList<ICtlBase>();
		m_oFormMngr = oFormMngr;
		m_oParentCtrlMngr = oParentCtrlMngr;
		m_arrChildCtrlMngr = new ArrayList<MVControlManager>();
		// A child registers itself with its parent here, so calling addChild for it again would
		// list it twice.
		if( m_oParentCtrlMngr != null) {
			m_oParentCtrlMngr.addChild(this);
		}
	}
	
	/**
	 * Control manager name 설정한다
	 * @param sName control manager 이름
	 */
	public void setName(String sName) {
		m_sCtlMngrName = sName;
		// sName must not be null. For example, "A.B" gives the event name "A_B".
		m_sCtlEventName = sName.replace('.', '_');		/* 이벤트명에서는 '.'을 '_'로 대체 */
	}
	
	/**
	 * Control manager name을 조회한다
	 */
	public String getName() {
		return m_sCtlMngrName;
	}
	
	public String getEventName() {
		return m_sCtlEventName;
	}
	
	/**
	 * 자원을 해제한다
	 */
	public void destroy() {
		
		// Set before anything else. Each child's destroy calls removeChild on this manager, and
		// this flag makes that call return early. The child list therefore does not shrink while
		// the loop below walks it by index.
		m_isClosing = true;
		
		if( m_layout != null ) {
			MVUtil.unbindDrawables(m_layout);
			m_layout.removeAllViews();
			m_layout = null;
		}
		
		/* 부모 ControlManager와 관계 해지 */
		if( m_oParentCtrlMngr != null ) {
			m_oParentCtrlMngr.removeChild(this);		/* child 해지*/
			m_oParentCtrlMngr = null;
		}
		if( m_mapControls != null ) {
			for (ICtlBase objCtl : m_mapControls.values()) {
				objCtl.destroy();
			}
			m_mapControls.clear();
			m_mapControls = null;
		}
		if( m_arrChildCtrlMngr != null ) {
			int nSize = m_arrChildCtrlMngr.size();
			for(int i=0; i<nSize; i++) {
				MVControlManager oMngr = m_arrChildCtrlMngr.get(i);
				oMngr.destroy();
			}
			m_arrChildCtrlMngr.clear();
			m_arrChildCtrlMngr = null;
		}
		
		m_oFormMngr = null;
		m_oActivity = null;
		m_sCtlMngrName = null;
		m_sCtlEventName = null;
		m_sTempRemainCtlName = null;
	}
	
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    /**
     * Parent ControlManager를 리턴한다(최상위 ControlManager일 경우, null)
     */
    public MVControlManager getParentMVControlManager() { return m_oParentCtrlMngr; }
    
    /**
     * ChildCtrlMngr를 추가한다
     * @param oChild
     */
    public void addChild(MVControlManager oChild) {
    	// destroy sets the list to null; this recreates it so a child can still be added
    	// afterwards.
    	if( m_arrChildCtrlMngr == null ) {
    		m_arrChildCtrlMngr = new ArrayList<MVControlManager>();
    	}
    	m_arrChildCtrlMngr.add(oChild);
    }
    
    /**
     * ChildCtrlMngr 개수를 리턴한다
     */
    public int getChildSize() { return m_arrChildCtrlMngr.size(); }
    
    /**
     * ChildCtrlMngr를 리턴한다
     * @param nIndex
     */
    public MVControlManager getChild(int nIndex) { return m_arrChildCtrlMngr.get(nIndex); }
    
    /**
     * 지정된 기존 Child를 다른 Child로 변경한다(기존이 없을 경우, 최종에 Add)
     * @param oOldChild
     * @param oNewChild
     * @return 변경하면 true, 추가하면 false
     */
    public Boolean replaceChild(MVControlManager oOldChild, MVControlManager oNewChild) {
    	int nSize = m_arrChildCtrlMngr.size();
    	for(int i=0; i<nSize; i++) {
    		// Children are compared by identity. With no match, the new child is appended and
    		// false is returned.
    		if( m_arrChildCtrlMngr.get(i) == oOldChild ) {
    			m_arrChildCtrlMngr.set(i, oNewChild);
    			return true;
    		}
    	}
    	m_arrChildCtrlMngr.add(oNewChild);
    	return false;
    }
    
    /**
     * ChildCtrlMngr를 제거한다
     * @param oChild
     */
    public void removeChild(MVControlManager oChild) { 
    	
    	// While this manager is destroying, children detach themselves here. Returning early keeps
    	// m_arrChildCtrlMngr unchanged until destroy clears it.
    	if( m_isClosing == true ) return;
    	
    	int nSize = m_arrChildCtrlMngr.size();
    	for(int i=0; i<nSize; i++) {
    		if( m_arrChildCtrlMngr.get(i) == oChild ) {
    			m_arrChildCtrlMngr.remove(i);
    			return;
    		}
    	}
    }
    
    /**
     * 소속된 최상위 FormManager를 리턴한다
     */
    public MVFormManager getMVFormManager() {
    	return m_oFormMngr;
    }
    
    /**
     * xml element 목록에서 control 정보를 추출하여 생성한다
     * @param objElement
     */
    public void setControlInfo(TBXML oTBXML, TBXML.TBXMLElement objElement) {
    	
    	if( objElement == null ) return;
		
    	TBXML.TBXMLElement objCElement = objElement.firstChild;
    	while(objCElement != null) {
    		// The tag name of each direct child element selects the control type.
    		String sCtlType = oTBXML.elementName(objCElement);
    		makeControl(oTBXML, sCtlType, objCElement);

    		objCElement = objCElement.nextSibling;
    	}
    	// Registration runs once, after every direct child element has been turned into a control.
    	addScriptControls();
    }
    
    /**
     * Control 타입에 따라 실제로 컨트롤을 생성한다
     * @param objElement
     * @param sCtlType
     */
    public void makeControl(TBXML oTBXML, String sCtlType, TBXML.TBXMLElement objElement) {

    	long st = System.currentTimeMillis();
    	ICtlBase objCtl = createICtlBase(sCtlType);
    	// The base createICtlBase returns null, so element types a subclass does not recognise are
    	// skipped.
    	if( objCtl != null ) {
			objCtl.initWithXMLAttribute(oTBXML, objElement);
			// The map is keyed by control name, so a second control with the same name replaces
			// the first here, while the list keeps both. Loops over the list (script registration,
			// initAfterCreate) see both; loops over the map see only the last.
			m_mapControls.put(objCtl.getCtlName(), objCtl);
			m_arrControls.add(objCtl);
			
			if( m_layout != null ) {
				// LCCBaseForCore controls build their view here and are added only if one was
				// produced. Every other control is cast to View, so it must be one whenever a
				// layout is set.
				if(objCtl instanceof LCCBaseForCore) {
					LCCBaseForCore lccCtl = (LCCBaseForCore) objCtl;
					lccCtl.createView();
					if(lccCtl.getView() != null)
						m_layout.addView(lccCtl.getView(), objCtl.getParams());
				} else {
					m_layout.addView((View)objCtl, objCtl.getParams());
				}
			}
    	}
    }
    
    /**
     * Script Object로 콘트롤을 추가한다
     */
    public void addScriptControls() {
    	for(ICtlBase oCtl : m_arrControls) {
    		
    		if(oCtl instanceof LCCBaseForCore) {
        		// For LCCBaseForCore controls, scripts get the object from getControlForScript
        		// instead of the control itself.
        		m_oFormMngr.addScriptControl(oCtl.getControlID(), getFullCtlName(oCtl.getCtlName()), ((LCCBaseForCore)oCtl).getControlForScript());
    		} else
    			m_oFormMngr.addScriptControl(oCtl.getControlID(), getFullCtlName(oCtl.getCtlName()), oCtl);
    	}
    }
    
    public void deleteScriptControls() {
    	for(ICtlBase oCtl : m_arrControls) {
		    m_oFormMngr.deleteScriptControl(getFullCtlName(oCtl.getCtlName()));
    	}
    	
    }
    
    /**
     * xml control 정보 생성 직후 호출.
     */
    public void initAfterCreate() {
    	for(ICtlBase oCtl : m_arrControls) {
    		oCtl.initAfterCreate();
    	}
    }
    
    /**
     * child control init 직후, 호출한다(ICtlBase 전체 child)
     */
    public void initDone(){
    	for (ICtlBase objCtl : m_mapControls.values()) {
    		objCtl.initDone();
    	};
    }
    
    /**
     * ICtlBase reload 이후 처리
     */
    public void reloaded() {
    	for (ICtlBase objCtl : m_mapControls.values()) {
    		objCtl.reloaded();
    	};
    }
    
    /**
     * ICtlBase map을 리턴한다
     */
    public HashMap<String, ICtlBase> getControlMap() { return m_mapControls; }
    
    /**
     * ICtlBase name 계층을 full path 이름으로 생성한다
     * @param sControlName
     */
    public String getFullCtlName(String sControlName) {
    	
    	StringBuffer oFullCtl = new StringBuffer(sControlName);		/* 현재 컨트롤 매니저의 컨트롤 이름을 추가 */
    	
    	// With this manager named "A.B", parent "P" and grandparent unnamed, "c" becomes
    	// "P.A.B.c". The walk stops at the first ancestor with a null or empty name, so names
    	// above it are never included.
    	if( m_sCtlMngrName != null && m_sCtlMngrName.length() > 0 ) {
    		oFullCtl.insert(0, m_sCtlMngrName);
    		oFullCtl.insert(m_sCtlMngrName.length(), ".");
    	}
    	
    	// Parent ControlManager 계속 순회하여 컨트롤 이름을 취득
    	MVControlManager oMngr = m_oParentCtrlMngr;
    	while(oMngr != null) {
    		String sMngrName = oMngr.getName();
    		if( sMngrName == null || sMngrName.length() == 0 ) break;
    		oFullCtl.insert(0, sMngrName);
    		oFullCtl.insert(sMngrName.length(), ".");
    		oMngr = oMngr.getParentMVControlManager();
    	}
    	return oFullCtl.toString();
    }
    
    public String getFullEventCtlName(String sControlName) {
    	
    	StringBuffer oFullCtl = new StringBuffer(sControlName);		/* 현재 컨트롤 매니저의 컨트롤 이름을 추가 */
    	
    	// The same walk over event names, where '.' is already '_': with the names above, "c"
    	// becomes "P_A_B_c".
    	if( m_sCtlEventName != null && m_sCtlEventName.length() > 0 ) {
    		oFullCtl.insert(0, m_sCtlEventName);
    		oFullCtl.insert(m_sCtlEventName.length(), "_");
    	}
    	
    	// Parent ControlManager 계속 순회하여 컨트롤 이름을 취득
    	MVControlManager oMngr = m_oParentCtrlMngr;
    	while(oMngr != null) {
    		String sMngrName = oMngr.getEventName();
    		if( sMngrName == null || sMngrName.length() == 0 ) break;
    		oFullCtl.insert(0, sMngrName);
    		oFullCtl.insert(sMngrName.length(), "_");
    		oMngr = oMngr.getParentMVControlManager();
    	}
    	return oFullCtl.toString();
    }    

    /**
     * 가로 스크롤 클릭 처리 여부를 확인한다
     * @param cx
     * @param cy
     * @return 처리하면 true 리턴
     */
	public boolean checkHorzScrollClick(int cx, int cy) {
		return false;
	}
    
    /**
     * 코드번호를 변경한 후, 관련된 차트의 코드를 변경한다
     * @param sCode
     */
    public void changeItemCodeInForms(String sCode) { }

    /**
     * Column정보를 조회한다
     * @param sName
     * @param sProp
     * @param nCol
     */
	public String getPropGridCol(String sName, String sProp, int nCol) { return "";	}
	
	/**
	 * Cell정보를 조회한다
	 * @param sCtlName
	 * @param sProp
	 * @param sColItemCode
	 * @param nRow
	 */
	public String getPropGridCell(String sCtlName, String sProp, String sColItemCode, int nRow)  { return ""; }
	
	public String getPropTable(String sCtlName, String sProp, int nRow, int nCol) { return ""; }
	
    public String getPropGraph(String sCtlName, String sProp, String sArg1) { return ""; }
    
    /**
     * Column 설정한다
     * @param sName
     * @param sProp
     * @param nCol
     * @param sValue
     */
    public void setPropGridCol(String sName, String sProp, int nCol, String sValue){ }

    /**
     * Cell 설정한다
     * @param sCtlName
     * @param sProp
     * @param sColItemCode
     * @param nRow
     * @param sValue
     */
    public void setPropGridCell(String sCtlName, String sProp, String sColItemCode, int nRow, String sValue){ }

    public void setPropTable(String sCtlName, String sProp, int nRow, int nCol, String sValue) { }

    public void setPropGraph(String sCtlName, String sProp, String sArg1, String sValue) { }
    
    /**
     * Own controls are checked before child managers, so an own control whose name contains a dot
     * hides a child path with the same text.
     */
    public ICtlBase getCtlObject(String sCtlName) {
    	ICtlBase lcmCtl = m_mapControls.get(sCtlName);
    	if( lcmCtl != null ) return lcmCtl;
    	
    	MVControlManager oChildMngr = getFindChildManager(sCtlName);
    	if( oChildMngr != null ) {
    		// Uses the remainder stored by getFindChildManager just above; the child resolves it
    		// against its own map and children.
    		return oChildMngr.getCtlObject(m_sTempRemainCtlName);
    	}
    	return null;
    }
    
    public MVControlManager getFindChildManager(String sCtlName) {
    	
    	int nSize = m_arrChildCtrlMngr.size();
    	for(int i=0; i<nSize; i++) {
    		MVControlManager oChildMngr = m_arrChildCtrlMngr.get(i);
    		String sName = oChildMngr.getName();
    		if( sName != null ) {
    			int nLen = sName.length();
    			// The character after the prefix must be '.', so a child named "grid" matches
    			// "grid.col1" but not "grid2.col1". On a match the rest ("col1") is stored in
    			// m_sTempRemainCtlName. Callers must read it right after this returns and before
    			// any other lookup on this manager, since the next match overwrites it. The first
    			// matching child in list order wins.
    			if( sCtlName.length() > nLen && sCtlName.startsWith(sName) && sCtlName.charAt(nLen) == '.' ) {
    				/* compound 컨트롤 이하로 들어가는 이름일 경우 */
    				m_sTempRemainCtlName = sCtlName.substring(nLen+1);	/* compound 컨트롤의 개별 이름*/
    				return oChildMngr;
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * xml control type에 따라 ICtlBase 객체를 리턴한다(하위 클래스에서 구현).
     * @param sCtlType xml control type명
     */
    public ICtlBase createICtlBase(String sCtlType) {
    	return null;
    }
    
    /**
     * 설정 Dialog를 연다
     * @param sDialogName
     */
    public void openConfigDialog(String sDialogName) { }
    
    /**
     * 테마 변경시 호출된다
     */
    public void onThemeChanged() { }
    
    /**
     * Layout mode 변경을 컨트롤과 자식 ControlMngr에 전달한다.
     * @param nMode
     */
    public void changeLayoutMode(int nMode) {
    	for (ICtlBase objCtl : m_mapControls.values()) {
    		objCtl.changeLayoutMode(nMode);
    	}
    	// Controls get the mode before child managers, and the call recurses through the whole
    	// subtree. changeLayoutProps follows the same order.
    	int nSize = m_arrChildCtrlMngr.size();
    	for(int i=0; i<nSize; i++) {
    		MVControlManager childMngr = m_arrChildCtrlMngr.get(i);
    		childMngr.changeLayoutMode(nMode);
    	}
    }
    
    /**
     * Layout 속성 변경을 컨트롤과 자식 ControlMngr에 전달한다.
     * @param nVisible
     */
    public void changeLayoutProps(int nVisible) { 
    	for (ICtlBase objCtl : m_mapControls.values()) {
    		objCtl.changeLayoutProps(nVisible);
    	}
    	int nSize = m_arrChildCtrlMngr.size();
    	for(int i=0; i<nSize; i++) {
    		MVControlManager childMngr = m_arrChildCtrlMngr.get(i);
    		childMngr.changeLayoutProps(nVisible);
    	}
    }
    
    /**
     * 이 ControlMngr의 모든 컨트롤과 DataManager의 연결을 해지한다.
     */
    public void disconnectData() {
    	// Only this manager's own controls are disconnected; child managers are not visited.
    	MVDataManager oDataMngr = m_oFormMngr.getMVDataManager();
    	for(ICtlBase oCtl : m_mapControls.values()) {
    		oDataMngr.disconnectToControl(oCtl);
    	}
    }
    
    
    /**
     * Parent가 넓이가 변경된 경우, Child 크기를 조정한다.
     * @param nWd
     * @param nHt
     * @param nOldWd
     * @param nOldHt
     */
    public void onChangeParentSize(int nWd, int nHt, int nOldWd, int nOldHt) {
    	for(ICtlBase oCtl : m_mapControls.values()) {
    		oCtl.onChangeParentSize(nWd, nHt, nOldWd, nOldHt);
    	}
    }
    
    /**
     * Control들이 속한 Layout을 리턴한다.
     */
    public ViewGroup getViewLayout() { return m_layout; }
    
    
    public void setCtlProp(String sCtlName, String sPropName, String sPropValue) {
    	ICtlBase lcmCtl = m_mapControls.get(sCtlName);
    	if( lcmCtl != null ) {
    		lcmCtl.setProperty(sPropName, sPropValue);
    	} else {
	    	MVControlManager oChildMngr = getFindChildManager(sCtlName);
	    	if( oChildMngr != null ) {
	    		oChildMngr.setCtlProp(m_sTempRemainCtlName, sPropName, sPropValue);
	    	}
    	}
    }
    
    public String getCtlProp(String sCtlName, String sPropName) {
    	ICtlBase lcmCtl = m_mapControls.get(sCtlName);
    	if( lcmCtl != null ) {
    		return lcmCtl.getProperty(sPropName);
    	} else {
	    	MVControlManager oChildMngr = getFindChildManager(sCtlName);
	    	if( oChildMngr != null ) {
	    		return oChildMngr.getCtlProp(m_sTempRemainCtlName, sPropName);
	    	}
    	}
    	// An unknown name yields an empty string, not null.
    	return "";
    }
    
    public void setCtlPropEx(String sCtlName, String sPropName, String sPropKey, String sPropValue) {
    	ICtlBase lcmCtl = m_mapControls.get(sCtlName);
    	if( lcmCtl != null ) {
    		lcmCtl.procMessage(sPropName, sPropKey, sPropValue);
    	} else {
	    	MVControlManager oChildMngr = getFindChildManager(sCtlName);
	    	if( oChildMngr != null ) {
	    		oChildMngr.setCtlPropEx(m_sTempRemainCtlName, sPropName, sPropKey, sPropValue);
	    	}
    	}
    }
    
    public String getCtlPropEx(String sCtlName, String sPropName, String sPropKey) {
    	ICtlBase lcmCtl = m_mapControls.get(sCtlName);
    	if( lcmCtl != null ) {
    		// Passing an empty value makes procMessage act as a read.
    		return lcmCtl.procMessage(sPropName, sPropKey, "");
    	} else {
	    	MVControlManager oChildMngr = getFindChildManager(sCtlName);
	    	if( oChildMngr != null ) {
	    		return oChildMngr.getCtlPropEx(m_sTempRemainCtlName, sPropName, sPropKey);
	    	}
    	}
    	return "";
    }
    
    public ICtlBase getControlWithChildMngrWithParentMngr(String sCtlName) {
    	ICtlBase objCtls = getCtlObject(sCtlName);
    	if( objCtls != null ) return objCtls;
    	
    	// Each ancestor also searches its own children, so controls in sibling subtrees are found
    	// as well.
    	if( getParentMVControlManager() != null ) {
    		/* Parent가 있으면 재귀방식으로 컨트롤 개체 조회 */
    		return getParentMVControlManager().getControlWithChildMngrWithParentMngr(sCtlName);	
    	}
    	return null;
    }
    
    public ICtlBase getControlWithChildMngrIgnoreCase(String sCtlName) {
    	ICtlBase objCtls = getControlObjectIgnoreCase(sCtlName);
    	if( objCtls != null ) return objCtls;
    	
    	int size = m_arrChildCtrlMngr.size();
    	for (int i=0; i<size; i++) {
    		MVControlManager oMngr = m_arrChildCtrlMngr.get(i);
    		if( oMngr.m_sCtlMngrName != null ) {
    			String sMngrName = oMngr.m_sCtlMngrName.toLowerCase();
    			// The prefix test ignores case. The part after the prefix and its dot is passed
    			// down and resolved the same way.
    			if( sCtlName.toLowerCase().startsWith(sMngrName+".") ) {
    				return oMngr.getControlWithChildMngrIgnoreCase(sCtlName.substring(oMngr.m_sCtlMngrName.length()+1));
    			}
    		}
    	}
    	return null;
    }
    
    public ICtlBase getControlObjectIgnoreCase(String sName) {
    	sName = sName.toLowerCase();
    	Set<String> keySet = m_mapControls.keySet();
    	// This is a linear scan over the keys. If two keys differ only by case, which one is
    	// returned depends on HashMap iteration order.
    	for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
    		String strKey = (String) iterator.next();
    		if( strKey.toLowerCase().equals(sName) ) {
    			return m_mapControls.get(strKey);
	        }
		}
    	return null;
    }
}
