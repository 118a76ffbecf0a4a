/*
 * Holds the parameters for opening a script-driven screen: file, screen number, position, data,
 * opener and size hints.
 */
package com.valreza.corelib.shared.data;

import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.baseintrf.IFormManager;

public class OpenScriptInfo {
	public int m_nOpenType = 0;
	public String m_strFileName = "";
	public String m_strScreenNo = "";
	public String m_strScreenPos = "";
	public String m_strOpenData = "";
	public IFormManager m_formOpener = null;
	public int m_nOwnerWidth = 0;
	public int m_nOpenWidth = 0;
	public String m_strBaseCtrlName = "";
	public boolean m_isMenuOpen = false; // 메뉴를 통해 열린 경우임
	public int m_popupHistoryMode = FormManager.POPUPHISTORYMODE_NONE;
	
	/**
	 * Resets strings to null rather than their empty defaults and leaves m_nOpenType unchanged.
	 */
	public void clearData() {
		m_strFileName = null;
		m_strScreenNo = null;
		m_strScreenPos = null;
		m_strOpenData = null;
		m_formOpener = null;
		m_nOwnerWidth = 0;
		m_nOpenWidth = 0;
		m_strBaseCtrlName = null;
		m_isMenuOpen = false;
		m_popupHistoryMode = FormManager.POPUPHISTORYMODE_NONE;
	}
}
