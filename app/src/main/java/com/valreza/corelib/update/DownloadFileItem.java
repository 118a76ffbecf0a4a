/*
 * Plain holder describing one file to download, with its CRC, compression flag and server and
 * local paths. m_nStep starts at -1.
 */
package com.valreza.corelib.update;

public class DownloadFileItem
{
	public int m_nFileType = 0;
	public String m_strFileName = null;
	public long m_nFileSize = 0;
	public long m_nFileCrc = 0;
	public String m_strServerPath = null;
	public String m_strLocalPath = null;
	public String m_strField = null;
	public boolean m_isCompressed = false;
	public int m_nStep = -1;
	
	/**
	 * Clears only the name and path strings. Numbers, flags and m_strField keep their values.
	 */
	public void clearData()
	{
		m_strFileName = null;
		m_strServerPath = null;
		m_strLocalPath = null;
	}
}
