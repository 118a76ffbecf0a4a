/*
 * Holds one parsed line of a comma-separated CRC listing, with file name, path, sizes, flags,
 * change time and version. UpdateUtil.getCRCFileList creates one item per line and keys it by
 * path.
 */
package com.valreza.corelib.update;

// CRC 값 바인더
public class CRCFileItem
{
	public static final String FILED_SEPERATOR = ","; 
	
	public String m_strFileName = null;
	public String m_strFilePath = null;
	public long m_nFileSize = 0;
	public long m_nCompressedSize = 0;
	public boolean m_isRestart = false;
	public String m_strFileVersion = null;
	public String m_strChangeTime = null;
	public boolean m_isCompressed = false;
	
	/**
	 * Resets only the strings. Sizes and flags keep their values.
	 */
	public void clearData()
	{
		m_strFileName = null;
		m_strFilePath = null;
		m_strFileVersion = null;
		m_strChangeTime = null;
	}
	
	public boolean setData(String buf)
	{
		String[] tmp;
		
		tmp = buf.split(FILED_SEPERATOR);
		if (tmp == null) return false;
		if (tmp.length < 8) return false;
		
		try
		{
			m_strFileName = tmp[0];
			m_strFilePath = tmp[1];
			m_nFileSize = Long.parseLong(tmp[2]);
			
			// Columns 4 and 5 are true for any text except exactly "0", so "1" and " 0" both give
			// true. Columns 3 and 6 are never read.
			m_isRestart = ! tmp[4].equals("0");
			m_isCompressed = ! tmp[5].equals("0");
			
			m_strChangeTime = tmp[7];
			m_strFileVersion = tmp[8];
			m_nCompressedSize = Long.parseLong(tmp[9]);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
