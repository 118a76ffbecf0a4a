package com.lanvatix.engine.net.data;

import com.lanvatix.engine.baseintrf.IRealDataLink;

import java.io.UnsupportedEncodingException;

/**
 * A real-time registration: the real code, its receiver and a buffer of fixed-width keys
 * (m_nKeyLength bytes each, EUC-KR).
 */
public class RequestRealInfo
{
    private String          m_strBcCode         = "";
    private IRealDataLink   m_linkRealData      = null;
    private byte[]          m_szKeyListData     = null;
    private int             m_nKeyLength        = 0;
    private String          m_strDesc           = "";
    private String          m_strFieldForJson   = "";

    public void close()
    {
        m_linkRealData = null;
        m_szKeyListData = null;
    }

    public void setBcCode(String strBcCode) { m_strBcCode = strBcCode; }
    public String getBcCode() { return m_strBcCode; }

    public void setRealDataLink(IRealDataLink link) { m_linkRealData = link; }
    public IRealDataLink getRealDataLink() { return m_linkRealData; }

    public void setKeyLength(int nKeyLength) { m_nKeyLength = nKeyLength; }
    public int getKeyLength() { return m_nKeyLength; }

    public void setKeyListData(byte[] szKeyListData) { m_szKeyListData = szKeyListData; }

    /** Number of whole keys in the key buffer; 0 without a buffer or a key width. */
    public int getKeyDataCount()
    {
        if (m_szKeyListData == null || m_nKeyLength <= 0)
            return 0;
        return m_szKeyListData.length / m_nKeyLength;
    }

    /** The key at nIndex, or null when there is none. */
    public String getKeyData(int nIndex)
    {
        if (nIndex < 0 || nIndex >= getKeyDataCount())
            return null;
        try {
            return new String(m_szKeyListData, nIndex * m_nKeyLength, m_nKeyLength, "EUC-KR");
        } catch (UnsupportedEncodingException e) {
            return new String(m_szKeyListData, nIndex * m_nKeyLength, m_nKeyLength);
        }
    }

    public void setDesc(String strDesc) { m_strDesc = strDesc; }
    public String getDesc() { return m_strDesc; }

    public void setFieldForJsonParse(String strFields) { m_strFieldForJson = strFields; }
    public String getFieldForJsonParse() { return m_strFieldForJson; }
}
