package com.lanvatix.engine.net.data;

/**
 * A typed value exchanged with a TR (type 2 = int, 5 = string), with its size.
 */
public class ReqExchangeItem
{
    private byte   m_bType  = 0;
    private Object m_oValue = null;
    private int    m_nSize  = 0;

    public void setData(byte bType, Object oValue, int nSize)
    {
        m_bType = bType;
        m_oValue = oValue;
        m_nSize = nSize;
    }

    public String getString()
    {
        return m_oValue == null ? "" : m_oValue.toString();
    }

    public int getInt()
    {
        if (m_oValue instanceof Number)
            return ((Number) m_oValue).intValue();
        return m_oValue == null ? 0 : Integer.parseInt(m_oValue.toString().trim());
    }
}
