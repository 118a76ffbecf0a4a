/*
 * Notice alarm record holding a user id, title, message and item code; the factory also uses it
 * for ALIMI items.
 */
package com.valreza.corelib.shared.alarm;

public class AlarmItemNotice extends AlarmItemBase {
	
	/******************************************************************************
	 * static & public member varialbles
	 ******************************************************************************/
	public String	m_strUserId			= "";		// 사용자 ID
	public String	m_strTitle			= "";		// 제목 
	public String	m_strMessage		= "";		// 메시지
	public String	m_strItemCode		= "";		// 종목코드 
	
	/******************************************************************************
	 * override method
	 ******************************************************************************/
	
	@Override
	public void clearData() {
		// Runs the base step first so that the shared sound file is cleared along with these four
		// fields.
		super.clearData();
		
		m_strUserId			= null;
		m_strTitle			= null;
		m_strMessage		= null;	
		m_strItemCode		= null;
	}

}
