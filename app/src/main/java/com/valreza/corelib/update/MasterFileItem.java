/*
 * Pairs a file name with its CRC. getMasterFileList fills one item per listing line.
 */
package com.valreza.corelib.update;

// CRC 값 바인더
public class MasterFileItem
{
	public String m_strFileName;
	public long m_nFileCrc;
	
	public void clearData()
	{
		m_strFileName = null;
		m_nFileCrc = 0;
	}

}
