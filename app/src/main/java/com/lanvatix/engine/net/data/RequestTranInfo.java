/*
 * Gathers what one outgoing transaction request carries: the TR code, request bytes, callback and
 * user parameter, packet and TR flag bytes, data mode, continuation values, key-encryption
 * entries, signed data, and request and response header maps. Most members store and return single
 * values. The logic sits in the flag helpers, which set or clear bits in the shared packet and TR
 * flag bytes, and in setDataMode, which maps a format name to a number. getKeyEncPacketData also
 * has logic: it concatenates key-encryption entries into one byte array. close releases the larger
 * references the object holds.
 */
package com.lanvatix.engine.net.data;

import com.lanvatix.engine.baseintrf.ITranDataLink;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestTranInfo 
{
    /** 콜백 객체 */
    private ITranDataLink						m_tranDataLink    						= null;
    
    /** 사용자 파라미터 */ 
    private Object										m_oUserParam		 					= null;
    
    /** TRCODE */ 
    private String										m_strTrCode 									= "";
    
    /** 요청 데이터 */
    private byte[]										m_szReqData 									= null;
    
    /** 패킷 플래그 : 압축 / 암호화 여부 */
    private byte										m_bPacketFlag 								= 0x00;
    
    /** TR 플래그 */
    private byte										m_bTrFlag 										= 0x00;
    
    /** 데이터 헤더 타입 */
    private byte										m_bDataHeaderType 						= 0x00;
    
    /** data 헤더 form정보 */
    private FormDataHeaderInfo							m_infoFormData									= null;
    
    /** 타임아웃 */
    private int											m_nTimeOut          					= 35;
    
    /** HTTP 데이터 포맷 타입 */
    private int 										m_nDataMode								    = 0;
        
    /** Server Destination */
    private String										m_strSvrDest									= "";
    
    /** Continuance Flag */
    private byte										m_bCont												= 0x00;
    
    /** Continuance Key */
    private String										m_strContKey								= "";
    
    /** Request Screen No */
    private String										m_strScreenNo									= "";
    
    /** 수신서비스 */
    private byte 										m_bSvcGrp 										= 'A';
    
    /** 서버송신위치 */
    private byte 										m_bApPos 											= '1';
    
    /** 계좌비밀번호 요청여부 */
    private boolean 									m_isAcctCheck 								= false;
    
    /** key encheck flag */
    private boolean 									m_isKeyEncode 								= false;
    
    /** 암호화 */
    private boolean 									m_isEncrypt 	  							= false;
    
    /** 계좌번호 */
    private String 										m_strAccNo 				     				= "";
    
    /** keyenc 카운트 */ 
    private int 										m_nKeyEncCount 	              = 0;
    
    /** key enc array */
    public ArrayList<HashMap<String,String>> 			m_arrKeyEncCodeValue = null;
    
    /** TR종류 */
    private int 										m_nTrKind 		                = 0;
    
    /** 실패시 표출메시지 여부 */
    private boolean 									m_bNoDispMsg 	                = true;
    
    /** 데이터 본문 뒤집기 여부 */
    private boolean 									m_bDataReserve 	              = false; 
    
    /** enc연산Active 세션여부 */
    private boolean 									m_isMainSession 	          	= true;
    
    private char										m_cNoAck											= ' ';
    
    /** 비번 검증구분 */
    private char										m_chPwdVrfcSect								= ' ';
    
    private String 										m_strHUserData 								= "";
    private String 										m_strDesc 						            = "";
    
    // User 데이터영역
    private HashMap<String, ReqExchangeItem> m_DicTranInfoItems 	= new HashMap<String, ReqExchangeItem>();
    
    // 사용자 header
    private HashMap<String, String> 			m_requestHeaderDic 		= new HashMap<String, String>();
    
    // response용 header
    private HashMap<String, String> 			m_responseHeaderDic 	= new HashMap<String, String>();
    
    private String 										m_strMenuID 				  		= "";
    
    // signData byte[]
    private byte[] 										m_signedData					= null;
    
    /**
     * Starts as null, unlike most other string fields here, which start empty.
     */
    private String										m_strScreenCid								= null;
    
    private int 											m_nXWin												= 0;
    
    private int 											m_nYWin												= 0;
    
    private byte 										m_bMessageType            		= ' ';    // 메세지구분
    
    /* BIZ-SYSTCD */
    private String										m_strBizsystcd								= "1";
    
    /* BIZ-HDR-USE */
    private boolean 										m_bBizhdruse									= false;
    
    /* SSNCHK */
    private String 										m_strSsnchk 									= "0";
    
    
    public void close()
    {
        // After close, m_strTrCode and m_strHUserData are null, so their getters return null.
        // Header maps, key-encryption entries and flags keep their values.
        m_szReqData = null;
        m_tranDataLink = null;
        m_oUserParam = null;
        m_strTrCode = null;
        m_infoFormData = null;
        m_strHUserData = null;
        m_signedData = null;
    }
    
    
    public void setTranDataLink(ITranDataLink tranDataLink)
    {
        m_tranDataLink = tranDataLink;
    }
    
    
    public void setUserParam(Object oUserParam)
    {
    	m_oUserParam = oUserParam;
    }
    
    public ITranDataLink getTranDataLink()
    {
        return m_tranDataLink;
    }
    

    
    public Object getUserParam()
    {
        return m_oUserParam;
    }
    
    
    public void setReqExchangeItem(String strKey, ReqExchangeItem item)
    {
        m_DicTranInfoItems.put(strKey, item);
    }
    
    public ReqExchangeItem getReqExchangeItem(String strKey)
    {
        return m_DicTranInfoItems.get(strKey);
    }
    
    public void setTrCode(String strTrCode)
    {
    	m_strTrCode = strTrCode;
    }
    
    
    public String getTrCode()
    {
        return m_strTrCode;
    }
    
    /**
     * Stores the caller's array itself, so later changes to that array show up in this request.
     */
    public void setReqData(byte[] szReqData)
    {
        m_szReqData = szReqData;
    }
    
    public void setReqData(String strReqData)
    {
        // Encodes with the platform default charset; a null string throws NullPointerException.
        m_szReqData = strReqData.getBytes();
    }
    
    
    public byte[] getReqData()
    {
        return m_szReqData;
    }
    
    
    /**
     * Length of the request bytes, or 0 when none are set.
     */
    public int getRetLength()
    {
        return (m_szReqData == null) ? 0 : m_szReqData.length;
    }
    
    
    /**
     * Replaces the whole byte, including the compression and encryption bits that setCompress and
     * setEncrypt manage. It does not update getEncrypt, so which call comes last decides the final
     * bits.
     */
    public void setPacketFlag(byte bPacketFlag)
    {
        m_bPacketFlag = bPacketFlag;
    }
    
    
    public byte getPacketFlag()
    {
        return m_bPacketFlag;
    }
        
    public void setSvcGrp(byte bSvcGrp)
    {
    	m_bSvcGrp = bSvcGrp;
    }
    
    public byte getSvcGrp()
    {
        return m_bSvcGrp;
    }    
        
    public void setApPos(byte bApPos)
    {
    	m_bApPos = bApPos;
    }
    
    public byte getApPos()
    {
        return m_bApPos;
    }   
    
    
    public boolean getAcctCheck()
    {
        return m_isAcctCheck;
    }
    
    public void setAcctCheck(boolean isAcctCheck)
    {
    	m_isAcctCheck = isAcctCheck;
    }
    
    
    /**
     * getKeyEncPacketData uses this count only as a gate: any value above 0 enables building. The
     * number is not compared with the list size.
     */
    public void setKeyEncCount( int nKeyEncCount )
    {
    	m_nKeyEncCount = nKeyEncCount;
    }
    
    
    public int getKeyEncCount()
    {
        return m_nKeyEncCount;
    }
    
    
    
    public void setKeyEncValue(ArrayList<HashMap<String,String>> arrKeyEncCodeValue)
    {
    	m_arrKeyEncCodeValue = arrKeyEncCodeValue;
    }
    
    public ArrayList<HashMap<String,String>> getKeyEncValue()
    {
        return m_arrKeyEncCodeValue;
    }
    
    public void setTrFlag(byte bTrFlag)
    {
        m_bTrFlag = bTrFlag;
    }
    
    
    public byte getTrFlag()
    {
        return m_bTrFlag;
    }
    
    
    public void setDataHeaderType(byte bDataHeaderType)
    {
        m_bDataHeaderType = bDataHeaderType;
    }
    
    
    public byte getDataHeaderType()
    {
        return m_bDataHeaderType;
    }    
    
    
    public void setFormDataHeader(FormDataHeaderInfo infoFormData)
    {
        m_infoFormData = infoFormData;
    }
    
    
    public FormDataHeaderInfo getFormDataHeader()
    {
        return m_infoFormData;
    }    
    
    
    public void setTimeOut(int nTimeOut)
    {
        m_nTimeOut = nTimeOut;
    }
    
    
    public int getTimeOut()
    {
        return m_nTimeOut;
    }      
    
    
    /**
     * @param isCompress sets or clears the compression bit (0x20) of the packet flag
     */
    public void setCompress(boolean isCompress)
    {
        // Only bit 0x20 changes. Example: flag 0x10 with true gives 0x30, and 0x30 with false
        // gives 0x10.
        if( isCompress == true ) m_bPacketFlag |= 0x20;
        else m_bPacketFlag &= ~(0x20);
    }
    
    
    /**
     * @param isEncrypt sets or clears the encryption bit (0x10) of the packet flag
     */
    public void setEncrypt(boolean isEncrypt)
    {
    	// Keeps the boolean and bit 0x10 in step; the other bits of the flag are unchanged.
    	m_isEncrypt = isEncrypt;
    	
        if( isEncrypt == true ) m_bPacketFlag |= 0x10;
        else m_bPacketFlag &= ~(0x10);
    }
    
    
    public boolean getEncrypt()
    {
        return m_isEncrypt;
    }
    
    
    
    /**
     * @param nCertType
     */
    public void setCertify( int nCertType )
    {
        // Types 1 and 2 only add bits: 1 sets 0x08, and 2 sets 0x12 (bits 0x10 and 0x02). Moving
        // from type 1 to type 2 therefore keeps 0x08 set.
        if( nCertType == 1 ) 		// 일회용 전자서명패킷
        {
            m_bTrFlag |= 0x08;
        } 
        else if( nCertType == 2 )	// 다회용 전자서명패킷
        {
            m_bTrFlag |= 0x12;
        } 
        else
        {
            // Clearing 0x12 removes both bit 0x10 and bit 0x02 from the TR flag. Example: 0x1A
            // becomes 0x00.
            m_bTrFlag &= ~0x08;
            m_bTrFlag &= ~0x12;
        }
    }
    
    
    public void setMainSession( boolean isMainSession )
    {
        m_isMainSession = isMainSession;
    }
    
    
    public boolean isMainSession()
    {
        return m_isMainSession;
    }
    
    
    /**
     * @param strDataMode data format name (".Func", ".SFID", ".TFID", ".Block", ".Tab", ".Feed", ".Push")
     */
    public void setDataMode(String strDataMode)
    {
        // An unrecognized name leaves the current mode unchanged, and a null name throws
        // NullPointerException. Example: ".Feed" gives 10 and ".Tab" gives 4; values 5 to 9 are
        // never produced.
        if( strDataMode.equals(".Func") ) 
        {
            m_nDataMode = 0;
        }
        else if( strDataMode.equals(".SFID") ) 
        {
            m_nDataMode = 1;
        }
        else if( strDataMode.equals(".TFID") )
        {
            m_nDataMode = 2;
        }
        else if( strDataMode.equals(".Block") )
        {
            m_nDataMode = 3;
        }
        else if( strDataMode.equals(".Tab") )
        {
            m_nDataMode = 4;
        }
        else if( strDataMode.equals(".Feed") )
        {
            m_nDataMode = 10;
        }
        else if( strDataMode.equals(".Push") )
        {
            m_nDataMode = 11;
        }
    }
    
    
    /**
     * Returns 0 until setDataMode matches a name; ".Func" gives the same value.
     */
    public int getDataMode()
    {
        return m_nDataMode;
    }
    
    
    public void setServerDest(String strSvrDest)
    {
    	m_strSvrDest = strSvrDest;
    }
    
    
    public String getServerDest()
    {
        return m_strSvrDest;
    }

    
    public void setContFlag(byte bCont)
    {
        m_bCont = bCont;
    }
    
    
    public byte getContFlag()
    {
        return m_bCont;
    }
    
    
    public void setContKey(String strContKey)
    {
        m_strContKey = strContKey;
    }
    
    
    public String getContKey()
    {
        return m_strContKey;
    }
    
    
    public void setScreenNo(String strScreenNo)
    {
        m_strScreenNo = strScreenNo;
    }
    
    
    public String getScreenNo()
    {
        return m_strScreenNo;
    }
    
    
    public void setIsKeyEncode(boolean isKeyEncode)
    {
        m_isKeyEncode = isKeyEncode;
    }
    
    
    public boolean getIsKeyEncode()
    {
        return m_isKeyEncode;
    }
    
    
    public void setAccNo(String strAccNo)
    {
        m_strAccNo = strAccNo;
    }
    
    
    
    public String getAccNo()
    {
        return m_strAccNo;
    }      
    
    
    public void setTrKind(int nTrKind)
    {
        m_nTrKind = nTrKind;
    }
    
    
    public int getTrKind()
    {
        return m_nTrKind;
    }
    

    public void setNoDispMsg(boolean bNoDispMsg)
    {
        m_bNoDispMsg = bNoDispMsg;
    }
    
    
    public boolean IsNoDispMsg()
    {
        return m_bNoDispMsg;
    }

    
    public void setDataReverse(boolean bDataReserve)
    {
        m_bDataReserve = bDataReserve;
    }
    
    
    public boolean IsDataReverse()
    {
        return m_bDataReserve;
    }
    

    public void setNoAck(char cNoAck)
    {
        m_cNoAck = cNoAck;
    }
    
    
    public char getNoAck()
    {
        return m_cNoAck;
    }
    
    
    public void setHUserData(String strHUserData)
    {
        m_strHUserData = strHUserData;
    }
    
    
    public String getHUserData()
    {
        return m_strHUserData;
    }        

    public void setDesc(String strDesc)
    {
        m_strDesc = strDesc;
    }
    
    
    public String getDesc()
    {
        return m_strDesc;
    }        
    
    
    public void setPwdVrfcSect(char chPwdVrfcSect)
    {
        m_chPwdVrfcSect = chPwdVrfcSect;
    }
    
    
    
    public char getPwdVrfcSect()
    {
        return m_chPwdVrfcSect;
    }
    
    
    public void clearRequestHeader()
    {
        if (m_requestHeaderDic != null && m_requestHeaderDic.size() > 0 ) 
        {
            m_requestHeaderDic.clear();
        }
    }
    
    
    /**
     * Null or empty names are ignored. A null value is stored, and getRequestHeader(name) later
     * returns it as null.
     */
    public void setRequestHeader(String name,String value)
    {
        if (name != null && name.length()>0 ) 
        {
            m_requestHeaderDic.put(name, value);
        }
    }
    
    
    public String getRequestHeader(String name)
    {
        // A missing name returns an empty string.
        if (m_requestHeaderDic.containsKey(name)) 
        {
            return m_requestHeaderDic.get(name);
        }
        return "";
    }
    
    /**
     * Returns the live map, so edits to it change this object's request headers.
     */
    public HashMap<String, String> getRequestHeader()
    {
        return m_requestHeaderDic;
    }
    
    
    public void setResponseHeaderDic(HashMap<String, String> responseHeaderDic)
    {
        // Copies the entries into the object's own map and replaces earlier ones, so later changes
        // to the caller's map are not seen. A null argument makes putAll throw
        // NullPointerException.
        if (m_responseHeaderDic != null ) 
        {
            m_responseHeaderDic.clear();
            m_responseHeaderDic.putAll(responseHeaderDic);
        }
    }
    
    
    
    /**
     * A null or empty map, or a missing key, returns an empty string.
     */
    public String getResponseHeader(String strKey)
    {
        if (m_responseHeaderDic != null && m_responseHeaderDic.size() > 0 ) 
        {
            if (m_responseHeaderDic.containsKey(strKey)) 
            {
                return m_responseHeaderDic.get(strKey);
            }
        }
        return "";
    }
    
    
    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getResponseHeader()
    {
        return m_responseHeaderDic;
    }
    
    
    public void setMenuID(String menuID)
    {
        this.m_strMenuID = menuID;
    }
    
    
    public String getMenuID()
    {
        return m_strMenuID;
    }  
    
    
    
    public void setScreenCid(String strScreenCid)
    {
        m_strScreenCid = strScreenCid;
    }
    public String getScreenCid()
    {
        return m_strScreenCid;
    }    
    
    
    public void setXWin(int xWin)
    {
        this.m_nXWin = xWin;
    }
    
    public int getXWin()
    {
        return m_nXWin;
    } 
    
    public void setYWin(int yWin)
    {
        this.m_nYWin = yWin;
    }
    
    public int getYWin()
    {
        return m_nYWin;
    }
    
    
    public void setMessageType(byte messageType)
    {
        this.m_bMessageType = messageType;
    }
    public byte getMessageType()
    {
        return m_bMessageType;
    }    
    
    /**
     * The parameter shadows the field, so the assignment needs this. to reach the field.
     */
    public void setBizsystcd(String m_strBizsystcd)
    {
        this.m_strBizsystcd = m_strBizsystcd;
    }
    public String getBizsystcd()
    {
        return m_strBizsystcd;
    }    
    
    
    /**
     * Same shadowing as in setBizsystcd; without this. the parameter would be assigned to itself.
     */
    public void setBizhdruse(boolean m_bBizhdruse)
    {
        this.m_bBizhdruse = m_bBizhdruse;
    }
   

    public boolean getBizhdruse()
    {
        return m_bBizhdruse;
    }    
    
    
    public void setSsnchk(String strSsnchk)
    {
        this.m_strSsnchk = strSsnchk;
    }
    
    public String getSsnchk()
    {
        return m_strSsnchk;
    }    
    
    /**
     * @return key-encryption packet data, or null if there is none
     */
    public byte[] getKeyEncPacketData()
    {
    	// Runs only when a positive count has been set. The loop then walks the whole list from
    	// getKeyEncValue, which must be non-null, whatever the count's value.
    	if (getKeyEncCount() > 0)
        {
	    	int nCount = getKeyEncValue().size();
	    	HashMap<String,String> hashMap = null;
	    	int nEncLength = 0;
	    	StringBuffer sb = new StringBuffer();
	    	
	    	for(int i=0; i < nCount; i++)
    		{
	    		hashMap = getKeyEncValue().get(i); 
	    		nEncLength = 0;
	    		if( hashMap.containsKey("enc_len") )
	    		{
	    			// enc_len must be a decimal integer, or parseInt throws NumberFormatException.
	    			// Entries without it, or with a zero or negative length, add nothing.
	    			nEncLength = Integer.parseInt( hashMap.get("enc_len") );	
	    		}
	    		if( nEncLength > 0 )
	    		{	// 추출정보 정의
	    			// Each entry adds its type, one space, then org_pos, org_len, enc_len and
	    			// enc_dat with no separators, and any missing key is left out. Example: type
	    			// A, org_pos 10, org_len 8, enc_len 16 and enc_dat X give "A 10816X".
	    			if( hashMap.containsKey("type") )
	    				sb.append( hashMap.get("type") );
	    			sb.append( " " );
	    				
		    		if( hashMap.containsKey("org_pos") )
		    			sb.append( hashMap.get("org_pos") );

		    		if( hashMap.containsKey("org_len") )
		    			sb.append( hashMap.get("org_len") );
	
		    		if( hashMap.containsKey("enc_len") )
		    			sb.append( hashMap.get("enc_len") );
	
		    		if( hashMap.containsKey("enc_dat") )
		    			sb.append( hashMap.get("enc_dat") );
		 		}
    		}
	    	// Also returns null when every entry was skipped, so that result looks the same as a
	    	// zero count.
	    	if (sb.length() <= 0)
			{
				return null;
	    	} 
	    	// The bytes are encoded with the platform default charset.
	    	return sb.toString().getBytes();
        } 
    	return null;
    }
    
    
    
    public void setSignedData(byte[] signedData)
    {
        // Stores the array itself, not a copy.
        m_signedData = signedData;
    }
    
    
    public byte[] getSignedData()
    {
        return m_signedData;
    }
    
    
    public void clearSignedData()
    {
        m_signedData = null;
    }
}
