package com.lanvatix.engine.net.data;

import com.lanvatix.engine.baseintrf.ITranDataLink;

/**
 * A server message (or error/warning) for one request, handed to its ITranDataLink.
 */
public class MessageDataInfo
{
    public byte[]           m_szData            = null;
    public int              m_nDataSize         = 0;
    public int              m_nRealPacketSize   = 0;

    private int             m_nRqID             = 0;
    private ITranDataLink   m_linkTranData      = null;
    private Object          m_oUserParam        = null;
    private byte            m_bMessageType      = 0;
    private String          m_strMessageCode    = "";
    private String          m_strMessage        = "";
    private String          m_strAddMessage     = "";

    public void setRqID(int nRqID) { m_nRqID = nRqID; }
    public int getRqID() { return m_nRqID; }

    public void setTranDataLink(ITranDataLink link) { m_linkTranData = link; }
    public ITranDataLink getTranDataLink() { return m_linkTranData; }

    public void setUserParam(Object oUserParam) { m_oUserParam = oUserParam; }
    public Object getUserParam() { return m_oUserParam; }

    public void setMessageType(byte bType) { m_bMessageType = bType; }

    public void setMessageCode(String strCode) { m_strMessageCode = strCode; }
    public String getMessageCode() { return m_strMessageCode; }

    public void setMessage(String strMessage) { m_strMessage = strMessage; }
    public String getMessage() { return m_strMessage; }

    public void setAddMessage(String strMessage) { m_strAddMessage = strMessage; }
    public String getAddMessage() { return m_strAddMessage; }
}
