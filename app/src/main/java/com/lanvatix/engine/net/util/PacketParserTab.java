package com.lanvatix.engine.net.util;

import java.io.UnsupportedEncodingException;

/**
 * Reads tab-separated fields whose records end in LF or CRLF. A field between STX and ETX is taken
 * as is, tabs and line ends included.
 */
public class PacketParserTab {
	private byte[]  m_szBuffer;				// 내부 버퍼
	private int     m_nBufferPos;			// 현재 위치
	private int     m_nBufferLength;		// 현재 데이터의 크기 (m_szBuffer.length와 다를수 있음)
	private boolean m_isAttribute;			//<STX>,<ETX>

	public final static byte SEP_TAB  = (byte)0x09; // ASCII Code for tab
	public final static byte SEP_CR   = (byte)0x0D; // ASCII Code for Carriage Return
	public final static byte SEP_LF   = (byte)0x0A; // ASCII Code for Line Feed
	public final static byte SEP_STX  = (byte)0x02; // ASCII Code for Start Of Text
	public final static byte SEP_ETX  = (byte)0x03; // ASCII Code for End Of Text

	/** From the beginning **/
	public static final int SEEK_START = 0;
	
	/** From the current position **/
	public static final int SEEK_CUR = 1;
	
	/** From the end **/
	public static final int SEEK_END = 2;

	/**
	 * * 패킷에 버퍼를 넣어줄 때 사용한다. (로컬에서 생성 후 받은 패킷 버퍼 등)
	 * @param buf    패킷 버퍼
	 */
	public PacketParserTab(byte[] buf)
	{
		m_szBuffer		= buf;
		m_nBufferLength	= buf.length;
		m_nBufferPos	= 0;
		m_isAttribute	= false;
	}

	/**
	 * * 패킷에 버퍼를 넣어줄 때 사용한다. (로컬에서 생성 후 받은 패킷 버퍼 등)
	 * @param buf    패킷 버퍼
	 */
	public PacketParserTab(byte[] buf, int len)
	{
		// Only the first len bytes are parsed.
		m_szBuffer		= buf;
		m_nBufferLength	= len;
		m_nBufferPos	= 0;
		m_isAttribute	= false;
	}

	/**
	 * 속성(<STX>,<ETX>) 사용 여부를 설정한다.
	 * @param bUse
	 */
	public void setAttrUse(boolean bUse)
	{
		m_isAttribute = bUse;
	}

	public String getTabData()
	{
		// Returns null at the end of the data; an empty field gives "".
		if(m_nBufferPos>=m_nBufferLength)
			return null;
		
		try {
			boolean isTag = false;
			int tempPos = m_nBufferPos;
			int tempLen = 0;

			while(m_nBufferPos<m_nBufferLength) {
				// tempPos steps past the STX, so the STX is not part of the returned text.
				if(m_szBuffer[m_nBufferPos] == SEP_STX) {
					isTag = true;
					tempPos++;
				} else if(isTag==true && m_szBuffer[m_nBufferPos]==SEP_ETX) {
					String sRet = new String(m_szBuffer, tempPos, tempLen, "EUC-KR");
					// Consumes the ETX and at most one tab after it.
					if(++m_nBufferPos<m_nBufferLength && m_szBuffer[m_nBufferPos]==SEP_TAB)
						m_nBufferPos++;
					return sRet;
				} else if(isTag==false &&
						//Tab 혹은 개행문자가 나타날때까지 읽기.
						(m_szBuffer[m_nBufferPos] == SEP_LF ||
								(m_szBuffer[m_nBufferPos] == SEP_CR && m_nBufferPos+1 < m_nBufferLength && m_szBuffer[m_nBufferPos+1] == SEP_LF))) {
					// The line end is not consumed, so repeated calls keep returning "". Use
					// isEndRecord and TrimSepTrailing to move to the next record.
					if(tempLen==0)
						return "";
					else
						return (new String(m_szBuffer, tempPos, tempLen, "EUC-KR"));
				} else if(isTag==false &&  m_szBuffer[m_nBufferPos]==SEP_TAB) {
					//탭 문자를 만났을경우 str
					String sRet = new String(m_szBuffer, tempPos, tempLen, "EUC-KR");
					// The tab is consumed, leaving the position on the next field's first byte.
					m_nBufferPos++;
					return sRet;
				} else {
					//둘다 아닌경우에는 Length+1
					tempLen++;
				}
				m_nBufferPos++;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// A last field with no tab or line end after it returns null, not its text.
		return null;
	}

	/**
	 * 현재 레코드의 개행 문자 다음까지 위치를 이동한다.
	 */
	public void TrimSepTrailing()
	{
		if(m_nBufferPos>=m_nBufferLength)
			return;
		
		while(m_nBufferPos<m_nBufferLength) {
			if(m_szBuffer[m_nBufferPos] == SEP_CR && m_szBuffer[m_nBufferPos] == SEP_LF) {
				m_nBufferPos+=2;
				break;
			} else if(m_szBuffer[m_nBufferPos] == SEP_LF) {	
				m_nBufferPos++;
				break;
			}
			m_nBufferPos++;
		}
	}

	/**
	 * True at the end of the data, or when the position sits on the CR or LF where getTabData
	 * stopped.
	 */
	public boolean isEndRecord()
	{
		//CurrentPos 가 레코드 끝일때,
		if(m_nBufferPos>=m_nBufferLength)
			return true;

		// CR 또는 LF일때,
		if(m_szBuffer[m_nBufferPos] == SEP_CR || m_szBuffer[m_nBufferPos] == SEP_LF)
			return true;

		return false;
	}

	public boolean isEnd()
	{
		//CurrentPos 가 레코드 끝일때,
		if(m_nBufferPos>=m_nBufferLength)
			return true;

		return false;
	}

	private int findByte(int nPose, byte _byte)
	{
		// A negative start means the current position. Returns an index, not a length.
		if( nPose < 0 )	nPose = m_nBufferPos;
		for (int i = nPose; i < m_nBufferLength ; i++) {
			if ( m_szBuffer[i] == _byte)
				return i;
		}
		return -1;
	}

	private String getStringNEByByte(byte _byte)
	{
		String ret = null;

		if(m_nBufferPos>=m_nBufferLength)
			return null;

		int len = findByte(m_nBufferPos, _byte);

		// With no separator, reads to the end of the data. The position ends just past the
		// separator, capped at the data length.
		if( len < 0 )
			len = m_nBufferLength;

		try {
			ret = new String(m_szBuffer, m_nBufferPos, len - m_nBufferPos, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		m_nBufferPos = len+1;
		if(m_nBufferPos>m_nBufferLength)
			m_nBufferPos = m_nBufferLength;
		return ret;
	}
}
