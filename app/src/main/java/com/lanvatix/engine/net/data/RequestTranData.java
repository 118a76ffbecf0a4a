/*
 * Holds one transaction's response-side state: the request id, callback link, user parameter,
 * header and continuation values, response headers, and a growing byte buffer for the received
 * body. initData resets the buffer to DATA_BUFFER_SIZE bytes and sets the length to 0. It must run
 * before the three-argument setData, which appends chunks and grows the buffer when needed. The
 * two-argument setData instead replaces the content with an exact-size copy. clearData drops
 * references but does not reset lengths.
 */
package com.lanvatix.engine.net.data;

import com.lanvatix.engine.baseintrf.ITranDataLink;

import java.util.HashMap;

public class RequestTranData
{
    /**
     * Initial capacity that initData allocates.
     */
    public static final int DATA_BUFFER_SIZE = 4096;
    
    // 요청 아이디
    private int                                      m_nRqID             = 0;
    
    // 요청 콜백 객체
    private ITranDataLink                            m_linkTranData      = null;
    
    // 사용자 파라미터 - 응답받을때 그대로 전달
    private Object                                   m_oUserParam        = null;
    
    private int                                      m_nDataMode         = 0;
    
    /** 응답받은 전체 데이터의 길이정보 */
    private int                                      m_nDataLength       = 0;
    
    /** 박스TR 요청/응답시간 */
    private long                                     m_nElapsedTime      = 0;
    
    private String                                   m_strTrCode         = "";
    private byte                                     m_ucCont            = 0x00;
    private String                                   m_strContKey        = "";
    private byte                                     m_bDataHeaderType   = 0;
    private String                                   m_strBlockName      = "";
    /**
     * Capacity of m_szData. It stays 0 until initData or setData allocates a buffer.
     */
    private int                                      m_nDataBufferSize =0;

    /**
     * Received bytes. Only the first m_nDataLength bytes are valid; the rest is spare capacity.
     */
    private byte[]                                   m_szData            = null;

    private String                                   m_strMessage        = "";
    
    /**
     * Items stored by key through setReqExchangeItem. initData empties it.
     */
    private HashMap<String, ReqExchangeItem> m_DicTranInfoItems = null;
  

    /** header */
    public HashMap<String,String> m_responseHeaderDic = new HashMap<String, String>();
    
    
    public RequestTranData()
    {
        m_DicTranInfoItems = new HashMap<String, ReqExchangeItem>();
    }
    
    
    public void clearData()
    {
        // Releases only references. Lengths, mode and the exchange items keep their values, and
        // getBlockName returns null afterwards.
        m_linkTranData = null;
        m_oUserParam = null;
        m_strBlockName = null;
        m_szData = null;
    }
    
    
    /**
     * [기능]요청 아이디
     * @param nRqID
     */
    public void setRqID(int nRqID)
    {
        m_nRqID = nRqID;
    }
    
    
    public int getRqID()
    {
        return m_nRqID;
    }
    
    
    public void setTranDataLink(ITranDataLink linkTranData)
    {
        m_linkTranData = linkTranData;
    }
    
    
    public ITranDataLink getTranDataLink()
    {
        return m_linkTranData;
    }
    

    public void setUserParam(Object oUserParam)
    {
        m_oUserParam = oUserParam;
    }
    
    
    public Object getUserParam()
    {
        return m_oUserParam;
    }
    
    
    public void setDataMode(int nDataMode)
    {
        m_nDataMode = nDataMode;
    }
    
    
    public int getDataMode()
    {
        return m_nDataMode;
    }
    

    public void setDataLength(int nDataLength)
    {
        m_nDataLength = nDataLength;  
    }
    
    
    public int getDataLength()
    {
        return m_nDataLength;
    }


    public void setElapsedTime(long nElapsedTime)
    {
        m_nElapsedTime = nElapsedTime;
    }
    
    
    public long getElapsedTime()
    {
        return m_nElapsedTime;
    }
    
    
    public void setReqExchangeItem(String strKey, ReqExchangeItem item)
    {
        m_DicTranInfoItems.put(strKey, item);
    }
    
    public ReqExchangeItem getReqExchangeItem(String strKey)
    {
        return m_DicTranInfoItems.get(strKey);
    }
    
    
    public void setDataHeaderType(byte bDataHeaderType)
    {
        m_bDataHeaderType = bDataHeaderType;
    }
    
    
    public byte getDataHeaderType()
    {
        return m_bDataHeaderType;
    }

    
    /**
     * @return false for the empty (0) and system (32) header types
     */
    public boolean isDataHeaderTypeValid()
    {
        // Example: a header type of 5 gives true, while 0 and 32 give false.
        return (m_bDataHeaderType != 0 && 
                m_bDataHeaderType != 32) ? true	: false;
    }
    
    
    public void setBlockName(String strBlockName)
    {
        m_strBlockName = strBlockName;
    }
    
    
    public String getBlockName()
    {
        return m_strBlockName;
    }
    
    
    public int getDataBufferSize()
    {
        return m_nDataBufferSize;
    }
    
    
    public String getTrCode()
    {
        return m_strTrCode;
    }
    
    
    public void setTrCode(String strTrCode)
    {
        m_strTrCode = strTrCode;
    }
    
    
    public void setContFlag(byte bCont)
    {
        m_ucCont = bCont;
    }
    
    
    public byte getContFlag()
    {
        return m_ucCont;
    }
    
    
    public void setContKey(String strContKey)
    {
        m_strContKey = strContKey;
    }
    
    
    public String getContKey()
    {
        return m_strContKey;
    }
    
    
    public void setMessage(String strMessage)
    {
        m_strMessage = strMessage;
    }
    
    
    public String getMessage()
    {
        return m_strMessage;
    }

    
    
    public String getResponseHeader(String strKey)
    {
        // Returns an empty string when the map is null or empty, or lacks the key. A key stored
        // with a null value still returns null.
        if (m_responseHeaderDic != null && m_responseHeaderDic.size() > 0 ) 
        {
            if (m_responseHeaderDic.containsKey(strKey)) 
            {
                return m_responseHeaderDic.get(strKey);
            }
        }
        return "";
    }
    
    
    public void initData()
    {
        // Allocates a fresh DATA_BUFFER_SIZE buffer and sets the length to 0, which discards
        // earlier bytes. The request id, callback, user parameter, codes and response headers are
        // kept.
        this.m_nDataMode = 0;
        this.m_bDataHeaderType = 0;
        this.m_nDataBufferSize = DATA_BUFFER_SIZE;
        this.m_nDataLength = 0;
        this.m_szData = new byte[DATA_BUFFER_SIZE];
        this.m_strMessage = "";
        this.m_DicTranInfoItems.clear();
    }
    
    
    /**
     * @param szData
     * @param nStart
     * @param nLength
     */
    public void setData(byte[] szData, int nStart, int nLength)
    {
        // A zero or negative length is ignored, and data and length stay unchanged.
        if( nLength <= 0 )
            return;
        
        // Grows the buffer to exactly the size needed. Example: 4000 bytes held in a 4096 buffer
        // plus 200 more gives 4200 > 4096, so nAddSize is 104 and the new capacity is 4200.
        if( (m_nDataLength + nLength) > m_nDataBufferSize )
        {
            int nAddSize = Math.abs(m_nDataLength + nLength - m_nDataBufferSize);
            resizeData(m_nDataBufferSize + nAddSize);
        }
        
        // Appends after the current length. The source range from nStart for nLength bytes must
        // lie inside szData, or arraycopy throws.
        System.arraycopy( szData, nStart, this.m_szData, this.m_nDataLength, nLength );
        this.m_nDataLength += nLength;
    }
    
    
    public void resizeData(int nNewSize)
    {
        // Copies only the valid m_nDataLength bytes. A nNewSize smaller than that length makes
        // arraycopy throw.
        byte[] szNewData = new byte[nNewSize];
        
        System.arraycopy(this.m_szData, 0, szNewData, 0, this.m_nDataLength );
        m_nDataBufferSize = nNewSize;
        this.m_szData = szNewData;
    }
    
    
    /**
     * @param szData
     * @param nLength
     */
    public void setData(byte[] szData, int nLength)
    {
        if( nLength <= 0 )
            return;
        
        // Replaces any earlier content with a private copy of the first nLength bytes. Capacity
        // then equals length, so the next append grows the buffer.
        byte[] szNewData = new byte[nLength];
        System.arraycopy(szData, 0, szNewData, 0, nLength );
        this.m_nDataLength = nLength;
        m_nDataBufferSize = this.m_nDataLength;
        this.m_szData = szNewData;
    }
    
    
    public byte[] getData()
    {
        // Returns the internal array, which can be longer than getDataLength. Only the first
        // getDataLength bytes hold data.
        return m_szData;        
    }
    
    
    @Override
    public String toString()
    {
        String strInfo;    
        strInfo = "- RequestTranData [" + m_strBlockName + "] ---------------\n";
        strInfo += "RqID: " + m_nRqID + " DataMode: " + m_nDataMode + "\n";
        strInfo += "DataLength : " + m_nDataLength + "\n"; 

        // Shows at most the first 100 bytes, decoded with the platform default charset.
        if( m_nDataLength > 0 && m_szData != null )
        {
            strInfo += new String( m_szData, 0, (m_nDataLength > 100 ) ? 100 : m_nDataLength );
        }
        return strInfo;
    }
}
