/*
 * Carries the settings for opening one screen: number, name, file, open type, data, parent form
 * manager and size hints. clear nulls the object and string references but leaves numbers and
 * flags as they are. The static helpers cast objects to strings or undo an alternating-key XOR
 * mask.
 */
package com.valreza.corelib.shared.data;

import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.baseintrf.IFormManager;

public class OpenScreenInfo {
	/**
	 * Only casts; a non-String argument throws ClassCastException and null is returned as null.
	 */
	public static String decryptString(Object s) {
		return (String) s;
	}

	public static String decodeString(Object s) {
		return (String) s;
	}


	public static final int OPEN_TYPE_NORMAL = 0;
	public static final int OPEN_TYPE_POPUP = 1;
	public static final int OPEN_TYPE_DIALOG = 2;
	public static final int OPEN_TYPE_FULLDIALOG = 3;
	public static final int OPEN_TYPE_OVERLAP = 4;
	public static final int OPEN_TYPE_FRAMEPOPUP = 5;
	public static final int OPEN_TYPE_POPOVER = 6;
	public static final int OPEN_TYPE_PLAYER = 7;
	public static final int OPEN_TYPE_FULLBROWSER = 8;

	public String m_strScreenNo = "";
	public String m_strScreenName = "";
	public String m_strScreenFile = "";
	public int m_nOpenType = OPEN_TYPE_NORMAL;
	public MainMenuItem m_infoMenu = null;
	public String m_strOpenData = "";
	public String m_strOpenPos = "";
	public IFormManager m_formParent = null;
	
	public boolean m_isForceRefresh = false;
	public boolean m_isBackScreen = false;
	public boolean m_isStartScreen = false;
	
	public int m_nOwnerWidth = 0;
	public int m_nOpenWidth = 0;
	
	public String m_strBaseCtrlName = "";
	public boolean m_isMenuOpen = false;
	
	public String m_strScreenCid = "";
	public boolean m_isSendLog = true;
	public boolean		m_isWebInternal = false;
	
	public int m_popupHistoryMode = FormManager.POPUPHISTORYMODE_NONE;
		
	public void clear () {
		m_strScreenNo = null;
		m_strScreenName = null;
		m_strScreenFile = null;
		m_infoMenu = null;
		m_strOpenData = null;
		m_strOpenPos = null;
		m_formParent = null;
		m_strBaseCtrlName = null;
		
	}
	
	/**
	 * The argument is not read; the open type always becomes OPEN_TYPE_NORMAL.
	 */
	public void setOpenTypeByMainMenu (int openType) {
		
		m_nOpenType = OPEN_TYPE_NORMAL;
	}
	
	/*
	 * 화면 창열림시 m_nOpenType을 설정해 주는 함수
	 */
	public void setOpenTypeByCaptionButton (int openType) {
		// The value is stored unchecked, so callers pass one of the OPEN_TYPE constants.
		m_nOpenType = openType;
	
	}
	
	// Decodes a string masked with alternating XOR keys, working from the end
	public static String decodeXorString(Object xorString) {
		// Keys alternate from the last index: for length 3, indices 2 and 0 use 0x36 and index 1
		// uses 0x5c; for length 4, indices 3 and 1 use 0x36 while 2 and 0 use 0x5c.
		String xorStr = (String) xorString;
		char[] c = new char[xorStr.length()];
		for (int i = xorStr.length() - 1; i >= 0; i -= 2) {
			c[i] = (char) (xorStr.charAt(i) ^ 0x36);
			// Stops once an odd-length string has reached index 0.
			if (i - 1 < 0)
				break;
			c[i - 1] = (char) (xorStr.charAt(i - 1) ^ 0x5c);
		}
		return new String(c);
	}

}
