package com.lanvatix.engine.net.data;

import com.lanvatix.engine.baseintrf.IRealDataLink;

import java.util.ArrayList;

/**
 * One received real-time record: its code, key and field values.
 */
public class RequestRealData
{
    private String             m_strBcCode     = "";
    private int                m_nKeyLength    = 0;
    private String             m_strKeyData    = "";
    private int                m_nDataLength   = 0;
    private ArrayList<String>  m_arrData       = null;
    private IRealDataLink      m_linkRealData  = null;

    public void setBcCode(String strBcCode) { m_strBcCode = strBcCode; }

    public void setKeyLength(int nKeyLength) { m_nKeyLength = nKeyLength; }

    public void setKeyData(String strKeyData) { m_strKeyData = strKeyData; }

    public void setDataLength(int nDataLength) { m_nDataLength = nDataLength; }

    public void setArrayData(ArrayList<String> arrData) { m_arrData = arrData; }
    public ArrayList<String> getArrayData() { return m_arrData; }

    public void setRealDataLink(IRealDataLink link) { m_linkRealData = link; }
}
