/*
 * Holds the text fields of one menu file entry and optionally a ScreenMenuInfo, whose cleanup in
 * clearData follows the forceDelete flag given to setMenuInfo.
 */
package com.valreza.corelib.shared.data;

public class MenuFileItem {
	public String m_strFileId;
	public String m_strMenuFileName;
	public String m_strMenuName;
	public String m_strAppType;
	public String m_strAppName;
	public String m_strPackageName;
	public String m_strSchema;
	public String m_strHost;
	public String m_strPhone1Name;
	public String m_strPhone1No;
	public String m_strPhone2Name;
	public String m_strPhone2No;

	private ScreenMenuInfo menuInfo = null;
	/**
	 * Passed to menuInfo.clearData; false until setMenuInfo is called.
	 */
	private boolean menuInfoFlag;
	public MenuFileItem(String menuID) {
		m_strFileId = menuID;
	}

	/**
	 * Nulls all strings and clears the menu info's data but keeps the menuInfo reference, so
	 * getMenuInfo still returns it.
	 */
	public void clearData() {
		m_strFileId = null;
		m_strMenuFileName = null;
		m_strMenuName = null;
		m_strAppType = null;
		m_strAppName = null;
		m_strPackageName = null;
		m_strSchema = null;
		m_strHost = null;
		m_strPhone1Name = null;
		m_strPhone1No = null;
		m_strPhone2Name = null;
		m_strPhone2No = null;

		// Menu Data
		if (menuInfo != null)
			menuInfo.clearData(menuInfoFlag);
	}

	public void setMenuInfo(ScreenMenuInfo mInfo, boolean forceDelete) {
		menuInfo = mInfo;
		menuInfoFlag = forceDelete;
	}

	public ScreenMenuInfo getMenuInfo() {
		return menuInfo;
	}
}
