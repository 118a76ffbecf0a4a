/*
 * Runs one configured transaction end to end: attributes from an XML element and a TranInfo set up
 * a RequestTranInfo, connected controls fill the input blocks through UpdateDataInfo, and
 * requestData or requestNextData serializes them and hands them to the overridable netRequestData
 * or requestHttpData hooks. Replies arrive through the ITranDataLink callbacks, where
 * onRequestData picks a parser by transaction type, the parsers slice the bytes into block
 * processors, and processReceivedAfter pushes every block back to its controls and fires
 * completion events. A request counter paired with the top form's wait cursor, the skeleton
 * shimmer controls and the inherited m_isReject flag are shared by the send and receive paths.
 * setTranInfo must run before any request, and before setXmlInfo when the difconvfile trimming
 * applies, since both read m_oTranInfo.
 */
package com.lanvatix.engine.data;

import android.text.TextUtils;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.net.util.PacketParserTab;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import net.meltelix.lib.__Memory;

/**
 * Callers read results through the public message fields and getters after the completion or error
 * callbacks. The inherited m_isReject flag is cleared before each event that may reject and tested
 * right after it.
 */
public class MVTranDataProc extends BaseDataProc implements ITranDataLink {
    public static final boolean USE_OCCURS_SIZE = true;
    public static final boolean USE_PROCESS_MSG = true;
    public static final boolean USE_NEXTFLAG_IN_HEADER = true;
    public static final boolean USE_PROCESS_RELEASE = true;

    //폼 갱신 처리 플래그.
    public static final byte NORMAL_FLAG = 0;
    /**
     * ERROR_FLAG and CLEAR_FLAG are turned into bError and bClear on the UpdateDataInfo by
     * sendDataToForm; NORMAL_FLAG sets neither.
     */
    public static final byte ERROR_FLAG = 1;
    public static final byte CLEAR_FLAG = 2;
    protected byte m_ucHeaderType;   //데이터 처리시 헤더값을 별도로 기관할 것인가?

    /**
     * Created by makeRequestInfo in the constructor and set to null by close; every send, reply
     * match and header lookup goes through it.
     */
    public RequestTranInfo m_oInfoReq;
    /**
     * Set at the start of every onRequestData call once m_oTranInfo exists, even for replies later
     * rejected by the TR code check, and read by getCurrentRqId.
     */
    protected WeakReference<RequestTranData> mWeakTranData;
    /**
     * Stamped in milliseconds only on the non-HTTP send path of requestData.
     */
    public long m_lReqTime;
    public String m_strContKey;

    protected final String JSON_CRYPTO_ALTORITHM = "ALGORITHM";
    protected final String JSON_CRYPTO_OPERATION = "OPERATION";
    protected final String JSON_CRYPTO_SERVER_PUBLIC = "SERVER-PUBLIC";
    protected final String JSON_CRYPTO_SERVER_TOKEN = "SERVER-TOKEN";
    protected final String JSON_CRYPTO_CLIENT_PRIVATE = "CLIENT-PRIVATE";
    protected final String JSON_CRYPTO_CLIENT_PUBLIC = "CLIENT-PUBLIC";
    protected final String JSON_CRYPTO_ALTORITHM_HANPASS_RSA_AES = "HANPASS-RSA+AES";
    protected final String JSON_CRYPTO_ALTORITHM_MOIN_RSA_AES = "MOIN-RSA+AES";
    protected final String JSON_CRYPTO_OPERATION_ENCRYPT = "ENCRYPT";
    protected final String JSON_CRYPTO_OPERATION_DECRYPT = "DECRYPT";
    protected final String JSON_CRYPTO_OPERATION_ENCRYPT_TOKEN = "ENCRYPT-TOKEN";

    /**
     * These four message fields are reset to empty by requestData and filled by onMessageData,
     * onSystemError and onSystemWarning; onRequestData also sets the additional text.
     */
    public String m_sMsgCode = "";
    public String m_sMsgText = "";
    public String m_sAddMsgCode = "";
    public String m_sAddMsgText = "";
    public String m_szConnbclist = "";
    /**
     * When false, sendDataToForm sends bAttribute as false whatever the TranInfo says.
     */
    public boolean m_bUseAttribute = true;
    /**
     * Set from the reply's continuation flag being 1; requestNextData refuses to send while it is
     * false.
     */
    public boolean m_isMoreNextData = false;
    /**
     * True only while a continuation is being sent, which makes updates carry nReqType 1;
     * requestData resets it.
     */
    public boolean m_isNextRequest = false;
    /**
     * Last ID returned by a send hook, -1 before any send; the error and warning listeners receive
     * this value rather than the reply's own ID.
     */
    public int m_nRQID = -1;
    public byte m_ucContFlag = 0;
    /**
     * Number of outstanding requests; each increment adds one wait cursor and each decrement
     * removes one.
     */
    public int m_nRequestCount = 0;
    boolean m_bAcctCheck = false;
    /**
     * These defaults reach the request info only when the matching XML attributes are present or
     * setCopy runs.
     */
    byte m_ucAppPos = 0x31;
    String m_sSvcGroupID = "A";
    boolean m_bDifConvFile = false;
    boolean m_clearform = false;
    byte m_ucParseType = 0x30;
    /**
     * A space until setNoAck is called; copied into the request info by setTranInfo,
     * setTranDataInfo, setCopy and requestData.
     */
    char m_cNoAck = ' ';

    /**
     * The value 0x30 selects processOpenJsonData for the OpenJson type; any other value routes
     * those replies to processHttpData.
     */
    protected int m_nWebDataType = 0x30;            //websvctype	webserver로 보내는 전문의 유형
    protected String m_sWebReqType = "POST";    //webreqtype	webserver로 보내는 전문의 http 전송방식	“get”/”post”
    protected String m_sWebCharSet = "";   //charset			webserver로 보내는 전문의 한글 문자 셋
    public int m_nXWin = 0;
    public int m_nYWin = 0;

    /**
     * The data manager must be non-null, since its form manager is read here; the request info is
     * created immediately with a link back to this object.
     */
    public MVTranDataProc(MVDataManager oDataMngr) {
        m_oDataMngr = oDataMngr;
        m_oFormMngr = m_oDataMngr.getFormMngr();
        makeRequestInfo();
    }

    /**
     * After close the request info is gone, so sends, XML setup and replies that touch it must not
     * follow.
     */
    @Override
    public void close() {
        super.close();
        m_arrConnbclist = null;
        m_SkeletonCtlList = null;

        if (m_oInfoReq != null) {
            m_oInfoReq.close();
            m_oInfoReq = null;
        }

        if (m_arrConnRDlist != null) {
            m_arrConnRDlist.clear();
            m_arrConnRDlist = null;
        }
    }

    /**
     * The count is read once before the loop because each removeRequestRef call decrements it;
     * looping on the live field would release only about half. Each removal also takes one wait
     * cursor off the top form.
     */
    public void clearRequest() {
        netClearTranRequest();

        int nCount = m_nRequestCount;
        if (nCount > 0) {
            for (int i = 0; i < nCount; i++) {
                removeRequestRef();
            }
        }
    }

    /**
     * Replaces the request info with a new one linked back to this object; everything set on the
     * old one is lost, so setTranInfo and setXmlInfo must run again after calling it.
     */
    public void makeRequestInfo() {
        m_oInfoReq = new RequestTranInfo();
        m_oInfoReq.setTranDataLink(this);
    }

    public void setHeaderType(byte ucHeaderType) {
        m_ucHeaderType = ucHeaderType;
    }

    public byte getHeaderType() {
        return m_ucHeaderType;
    }

    /**
     * Must precede requestData, requestNextData and getSignSource, which all read m_oTranInfo;
     * values copied here can later be overridden by XML attributes.
     */
    public void setTranInfo(TranInfo oTranInfo) {
        m_oTranInfo = oTranInfo;
        m_oInfoReq.setTrCode(m_oTranInfo.getDwTrCode());
        m_oInfoReq.setDataHeaderType((byte) m_oTranInfo.nDataHeaderType);
        m_oInfoReq.setKeyEncCount(m_oTranInfo.getKeyEncCount());
        m_oInfoReq.setKeyEncValue(m_oTranInfo.getKeyEncValue());
        m_oInfoReq.setAccNo(m_oTranInfo.getAccNo());
        m_oInfoReq.setNoAck(m_cNoAck);
        m_oInfoReq.setDesc(m_oTranInfo.m_strDesc);
    }

    public void setXmlInfo(TBXML xml, TBXML.TBXMLElement tbxmlElement) {
        TBXML.TBXMLAttribute attribute = tbxmlElement.firstAttribute;
        while (attribute != null) {
            if (xml.isAttributeName(attribute, "tranid")) {
                m_szTranID = xml.attributeValue(attribute);
                // Hands this processor to the data manager keyed by the tranid value.
                m_oDataMngr.setMVTranDataProcMap(m_szTranID, this);
            } else if (xml.isAttributeName(attribute, "trcode")) {
                m_szTranCode = xml.attributeValue(attribute);
            } else if (xml.isAttributeName(attribute, "useattr")) {
                m_bUseAttribute = xml.attributeBoolValue(attribute);
            } else if (xml.isAttributeName(attribute, "connbclist")) {
                // Kept as strings until makeRDList turns them into real-data processors on first
                // use.
                m_arrConnbclist = xml.attributeValue(attribute).split(",");
            } else if (xml.isAttributeName(attribute, "compress")) {
                m_oInfoReq.setCompress(xml.attributeBoolValue(attribute));
            } else if (xml.isAttributeName(attribute, "encryption")) {
                m_oInfoReq.setIsKeyEncode(xml.attributeBoolValue(attribute));
            } else if (xml.isAttributeName(attribute, "digitalsign")) {
                m_oInfoReq.setCertify(xml.attributeIntValue(attribute));
            } else if (xml.isAttributeName(attribute, "trantype")) {
                // Codes 0 to 5 and 10 to 12 are recognised; any other value leaves m_nTranType
                // unchanged. The type later selects the reply parser in onRequestData and whether
                // isHttpRequest routes sends to requestHttpData.
                switch (xml.attributeIntValue(attribute)) {
                    case 0:
                        m_nTranType = MVTranType.MVTranTypeStruct;
                        break;
                    case 1:
                        m_nTranType = MVTranType.MVTranTypeFeed;
                        break;
                    case 2:
                        m_nTranType = MVTranType.MVTranTypeFid;
                        break;
                    case 3:
                        m_nTranType = MVTranType.MVTranTypeAxisStruct;
                        break;
                    case 4:
                        m_nTranType = MVTranType.MVTranTypeAxisFeed;
                        break;
                    case 5:
                        m_nTranType = MVTranType.MVTranTypeAxisFms;
                        break;
                    case 10:
                        m_nTranType = MVTranType.MVTranTypeOpenJson;
                        break;
                    case 11:
                        m_nTranType = MVTranType.MVTranTypeHttpWas;
                        break;
                    case 12:
                        m_nTranType = MVTranType.MVTranTypeHttpRest;
                        break;
                }
            } else if(xml.isAttributeName(attribute, "websvctype")) { //websvctype	webserver로 보내는 전문의 유형
                m_nWebDataType = xml.attributeIntValue(attribute);
            } else if(xml.isAttributeName(attribute, "webreqtype")) { //webreqtype	webserver로 보내는 전문의 http 전송방식	“get”/”post”
                m_sWebReqType = xml.attributeValue(attribute);
            } else if(xml.isAttributeName(attribute, "charset")) { //charset			webserver로 보내는 전문의 한글 문자 셋
                m_sWebCharSet = xml.attributeValue(attribute);
            } else if (xml.isAttributeName(attribute, "acctcheck")) {
                m_bAcctCheck = xml.attributeBoolValue(attribute);
                m_oInfoReq.setAcctCheck(m_bAcctCheck);
            } else if (xml.isAttributeName(attribute, "apppos")) {
                m_ucAppPos = xml.attributeByteValue(attribute);
                m_oInfoReq.setApPos(m_ucAppPos);
            } else if (xml.isAttributeName(attribute, "svcgroupid")) {
                m_sSvcGroupID = xml.attributeValue(attribute);
                // Only the first byte of the group ID's default-charset encoding reaches the
                // request info; the full string is kept for the trcode suffix check below.
                m_oInfoReq.setSvcGrp(m_sSvcGroupID.getBytes()[0]);
            } else if (xml.isAttributeName(attribute, "difconvfile")) {
                m_bDifConvFile = xml.attributeBoolValue(attribute);
            } else if (xml.isAttributeName(attribute, "parsetype")) {
                m_ucParseType = xml.attributeByteValue(attribute);
            } else if (xml.isAttributeName(attribute, "clearform")) {
                m_clearform = xml.attributeBoolValue(attribute);
            } else if (xml.isAttributeName(attribute, "datareverse")) {
                m_oInfoReq.setDataReverse(xml.attributeBoolValue(attribute));
            } else if (xml.isAttributeName(attribute, "trkind")) {
                // The value is shifted down by 0x30, so an attribute read as 0x31 (49) is stored
                // as kind 1 and one read as 0x30 as 0.
                m_oInfoReq.setTrKind(xml.attributeIntValue(attribute) - 0x30);
            } else if (xml.isAttributeName(attribute, "nodispmsg")) {
                m_oInfoReq.setNoDispMsg(xml.attributeBoolValue(attribute));
            } else if (xml.isAttributeName(attribute, "timeout")) {
                int timeout = xml.attributeIntValue(attribute);
                m_oInfoReq.setTimeOut(timeout);
            } else if (xml.isAttributeName(attribute, "bizsystcd")) {
                String bizsystcd = xml.attributeValue(attribute);
                // An empty bizsystcd, or one whose first character is not an ASCII letter or
                // digit, is ignored and the request info keeps its previous value.
                if (bizsystcd.length() > 0) {
                    char c = bizsystcd.charAt(0);
                    if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                        m_oInfoReq.setBizsystcd(bizsystcd);
                    }
                }
            } else if (xml.isAttributeName(attribute, "bizhdruse")) {
                boolean bBizhdruse = xml.attributeBoolValue(attribute);
                m_oInfoReq.setBizhdruse(bBizhdruse);
            } else if (xml.isAttributeName(attribute, "ssnchk")) {
                String ssnchk = xml.attributeValue(attribute);
                m_oInfoReq.setSsnchk(ssnchk);
            }

            attribute = attribute.next;
        }

        // Each child element is matched by its name attribute to a block processor from
        // m_blockDPMap, which reads its own settings; children with no matching block are skipped.
        TBXML.TBXMLElement element = tbxmlElement.firstChild;
        while (element != null) {
            String szBlockID = xml.valueOfAttributeForElement("name", element);
            MVBlockDataProc oBlockDP = m_blockDPMap.get(szBlockID);
            if (null != oBlockDP)
                oBlockDP.setXmlInfo(xml, element);

            element = element.nextSibling;
        }

        // With difconvfile set, a trcode longer than 8 characters that ends with the service group
        // ID loses its last character in both the TranInfo and the request info; for example
        // ABCDEFGHA with group A becomes ABCDEFGH. Only one character is removed whatever the
        // group ID's length, and m_szTranCode keeps the suffix.
        if (m_sSvcGroupID.length() > 0 && m_szTranCode.length() > 8) {
            if (m_bDifConvFile) {
                if (m_szTranCode.endsWith(m_sSvcGroupID)) {
                    String szTr = m_szTranCode.substring(0, m_szTranCode.length() - 1);
                    m_oTranInfo.setDwTrCode(szTr);
                    m_oInfoReq.setTrCode(szTr);
                }
            }
        }
    }

    /**
     * Overrides compression, encryption and certificate settings taken from XML; requestData does
     * not reset them, so they apply to every later send.
     */
    public void setTranDataInfo(boolean bCompress, boolean bEncrypt, int nCertify) {
        m_oInfoReq.setCompress(bCompress);
        m_oInfoReq.setEncrypt(bEncrypt);
        m_oInfoReq.setCertify(nCertify);
        m_oInfoReq.setNoAck(m_cNoAck);
    }

    /**
     * Copies another processor's transaction settings under a new ID: codes, type, account check,
     * app position, service group, conversion and parse options, and the packet and TR flags of
     * its request info. Block data, web settings and message state are not copied, and m_oTranInfo
     * must already exist.
     */
    public void setCopy(String strID, MVTranDataProc pOrigData) {
        m_szTranID = strID;
        m_szTranCode = pOrigData.m_szTranCode;
        m_nTranType = pOrigData.m_nTranType;
        m_bAcctCheck = pOrigData.m_bAcctCheck;
        m_ucAppPos = pOrigData.m_ucAppPos;
        m_sSvcGroupID = pOrigData.m_sSvcGroupID;
        m_bDifConvFile = pOrigData.m_bDifConvFile;
        m_ucParseType = pOrigData.m_ucParseType;

        m_oInfoReq.setPacketFlag(pOrigData.m_oInfoReq.getPacketFlag());
        m_oInfoReq.setTrFlag(pOrigData.m_oInfoReq.getTrFlag());
        m_oInfoReq.setAcctCheck(m_bAcctCheck);
        m_oInfoReq.setApPos(m_ucAppPos);
        m_oInfoReq.setSvcGrp(m_sSvcGroupID.getBytes()[0]);
        m_oInfoReq.setTrCode(pOrigData.m_oInfoReq.getTrCode());
        m_oInfoReq.setNoAck(m_cNoAck);

        m_oTranInfo.setDwTrCode(pOrigData.m_oTranInfo.getDwTrCode());
    }

    /**
     * Resets both directions: input blocks back to their defaults with the array info table,
     * output blocks to empty and not received.
     */
    public void InitData() {
        ClearInputData();
        ClearOutputData();
    }

    public void ClearInputData() {
        int size = m_InblockDPList.size();
        for (int i = 0; i < size; i++) {
            MVBlockDataProc oBlockDP = m_InblockDPList.get(i);
            oBlockDP.clearData();
            oBlockDP.DefaultMemory();
        }
        initArrayInfoDic();
    }

    public void ClearOutputData() {
        int size = m_OutblockDPList.size();
        for (int i = 0; i < size; i++) {
            MVBlockDataProc oBlockDP = m_OutblockDPList.get(i);
            oBlockDP.clearData();
            // processBlockData is the only path here that sets the received mark back to true.
            oBlockDP.setReceived(false);
        }
    }

    /**
     * Attaches a caller object to the request info, readable later through getUserParam, and then
     * sends as requestData does.
     */
    public int requestDataWithParam(Object oUserParam) {
        m_oInfoReq.setUserParam(oUserParam);
        return requestData();
    }

    /**
     * Sends a fresh query. Returns -2 when the OnSendTranBefore handler rejects or any preparation
     * step throws, -1 when a control refuses its input or input blocks exist but produce no bytes,
     * and otherwise the ID from the send hook, where a negative ID also means failure. On success
     * one request reference and wait cursor are added and the skeleton shimmer is shown.
     */
    public int requestData() {
        try {
            // A continuation flag of 1 left by an earlier requestNextData is cleared so a fresh
            // query is not sent as a continuation; other values set through setContFlg are kept.
            if (m_isNextRequest && m_ucContFlag == 1)
                m_ucContFlag = 0;
            m_isNextRequest = false;
            m_sMsgCode = "";
            m_sMsgText = "";
            m_sAddMsgCode = "";
            m_sAddMsgText = "";
            // Linked real-data subscriptions are cancelled before sending; processReceivedAfter
            // and onReleaseData request them again once the reply is handled.
            cancelRealData();
            m_isReject = false;
            // The flag is cleared first so only a rejection raised while OnSendTranBefore is
            // handled stops the send.
            if (m_oFormMngr != null)
                m_oFormMngr.fireEvent("DATAMANAGER", "OnSendTranBefore", "S", String.format("<<%s>>", m_szTranID));
            if (m_isReject) {
                m_isReject = false;
                return -2;
            }

            // Linked data is pulled first, then every control connected to each input block writes
            // into it; with m_isNextRequest false here the update carries nReqType 0.
            updateLinkData(false);
            if (updateInputData() == false)
                return -1;

            // Key-protected input and the account number are copied into the request info only
            // when present, so values from an earlier send remain when this one has none.
            m_oTranInfo.constructKeyEncInfo();
            if (m_oTranInfo.getKeyEncCount() > 0)    //키입력보호
                m_oInfoReq.setKeyEncValue(m_oTranInfo.getKeyEncValue());
            if (m_oTranInfo.getAccNo() != null && m_oTranInfo.getAccNo().length() > 0)
                m_oInfoReq.setAccNo(m_oTranInfo.getAccNo());

            // Input bytes are read before the output blocks are emptied; ClearOutputData(true)
            // clears the buffers without sending CLEAR_FLAG, so controls keep showing the previous
            // result until the reply arrives.
            byte[] byteData = getInputData();
            ClearOutputData(true);
            // A transaction with no input blocks may send null data; with input blocks, null data
            // aborts with -1.
            if (m_InblockDPList.size() == 0)
            {
                // 정상통과
            }
            else if (byteData == null)
                return -1;

            m_oInfoReq.setReqData(byteData);
            m_oInfoReq.setContFlag(m_ucContFlag);
            m_oInfoReq.setNoAck(m_cNoAck);
            if (m_oFormMngr != null) {
                m_oInfoReq.setMenuID(m_oFormMngr.getMenuID());
                m_oInfoReq.setScreenCid(m_oFormMngr.getScreenCid());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }

        int rqID;
        // HTTP types go to requestHttpData with the web service type and charset; this path
        // neither stamps m_lReqTime nor clears the controls when the hook fails.
        if (isHttpRequest()) {
            rqID = requestHttpData(m_nTranType, m_nWebDataType, m_sWebCharSet);
            m_nRQID = rqID;
            if (rqID >= 0) {
                addRequestRef();
            }
        } else {
            //call network to get data
            m_lReqTime = System.currentTimeMillis();
            rqID = netRequestData(m_oInfoReq);
            m_nRQID = rqID;
            if (rqID >= 0) {
                addRequestRef();
            } else {
                // A failed network send clears every connected control through CLEAR_FLAG updates.
                clearConnectedCtl();
            }
        }

        if (rqID >= 0)
            setVisibleSkeletonCtl(true);
        return rqID;
    }

    public void setContFlg(byte ucContFlag) {
        m_ucContFlag = ucContFlag;
    }

    /**
     * Asks for the next page of a continued query. Returns -1 when the last reply did not set the
     * continuation flag, input update fails, OnSendTranBefore rejects, or input blocks yield null
     * or empty bytes, and -2 on an exception. Unlike requestData it reuses the menu, screen and
     * no-ack values already in the request info, does not cancel real data and does not show the
     * shimmer.
     */
    public int requestNextData() {
        if (m_isMoreNextData == false)
            return -1;

        try {
            m_isNextRequest = true;
            setContFlg((byte) 1);

            // Input is refreshed before the event here, the reverse of requestData, and with
            // m_isNextRequest already true every update carries nReqType 1.
            updateLinkData(true);
            if (!updateInputData())
                return -1;

            //연속조회 전문요청 이벤트
            if (m_oFormMngr != null)
                m_oFormMngr.fireEvent("DATAMANAGER", "OnSendTranBefore", "S", String.format("<<%s>>", m_szTranID));
            if (m_isReject) {
                m_isReject = false;
                return -1;
            }
            byte[] byteData = getInputData();
            ClearOutputData(true);

            if (m_InblockDPList.size() == 0)
            {
                // 정상통과
            }
            else if(byteData == null || byteData.length == 0 )
                return -1;

            m_oInfoReq.setReqData(byteData);
            m_oInfoReq.setContFlag(m_ucContFlag);
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }

        // The returned ID is stored even when negative; only a non-negative one adds a request
        // reference, and a failure leaves the controls untouched.
        if (isHttpRequest()) {
            m_nRQID = requestHttpData(m_nTranType, m_nWebDataType, m_sWebCharSet);
        } else {
            //call network to get data
            m_nRQID = netRequestData(m_oInfoReq);
        }

        if (m_nRQID >= 0)
            addRequestRef();

        return m_nRQID;
    }

    /**
     * One UpdateDataInfo of type 1 is shared by all input blocks; the first block whose controls
     * refuse stops the loop, so later blocks are not updated.
     */
    public boolean updateInputData() {
        UpdateDataInfo updateData = new UpdateDataInfo();
        updateData.nType = 1;
        updateData.nTranIndex = getIndex();
        updateData.bAttribute = m_oTranInfo.bAttribute;
        updateData.bOrder = m_oTranInfo.bOrder;
        updateData.nReqType = (m_isNextRequest == false ? 0 : 1);

        for (int i = 0; i < m_InblockDPList.size(); i++) {
            if (!updateInputData(m_InblockDPList.get(i), updateData))
                return false;
        }
        return true;
    }

    /**
     * Fills the per-block fields of the shared update and offers it to each connected control in
     * turn; the first control returning false ends the call with false. Bit 0x4 of the block type
     * marks a repeated block and is sent as bOccurs.
     */
    public boolean updateInputData(MVBlockDataProc oBlockDP, UpdateDataInfo oUpdateData) {
        oUpdateData.nBlockIndex = oBlockDP.getBlockInfo().getIndex();
        oUpdateData.nBlockSize = oBlockDP.getBlockInfo().getRecordMemSize();
        oUpdateData.nCount = oBlockDP.getBlockInfo().m_nRepeatCount;
        oUpdateData.byteData = oBlockDP.getData();
        oUpdateData.bOccurs = (oBlockDP.getBlockInfo().m_nBlockType & 4) != 0;

        ArrayList<ICtlBase> oCtrlList = oBlockDP.getConnCtlList();
        for (int j = 0; j < oCtrlList.size(); j++)
            if (oCtrlList.get(j).updateInputData(oUpdateData) == false)
                return false;

        return true;
    }

    /**
     * With bRelease true only the buffers are reset; with false each output block is also sent to
     * its controls with CLEAR_FLAG.
     */
    public void ClearOutputData(boolean bRelease) {
        ClearOutputData();

        if (!bRelease) {
            for (int i = 0; i < m_OutblockDPList.size(); i++) {
                MVBlockDataProc pBlock = m_OutblockDPList.get(i);
                sendDataToForm(pBlock, CLEAR_FLAG);
            }
        }
    }

    /**
     * Describes one block's current buffer and valid record count to that block's controls. Blocks
     * with bit 0x1 in their type are reported with nType 1, others with 2; ucFlag sets bError for
     * ERROR_FLAG or bClear for CLEAR_FLAG.
     */
    public void sendDataToForm(MVBlockDataProc pBlock, byte ucFlag) {
        UpdateDataInfo updateData = new UpdateDataInfo();
        if ((pBlock.getBlockInfo().m_nBlockType & 1) != 0)
            updateData.nType = 1;
        else
            updateData.nType = 2;

        updateData.nTranIndex = getIndex();
        updateData.nBlockIndex = pBlock != null ? pBlock.getBlockInfo().getIndex() : 0;
        updateData.nBlockSize = pBlock != null ? pBlock.getBlockInfo().getRecordMemSize() : 0;
        updateData.nCount = pBlock != null ? pBlock.getValidCount() : 0;
        updateData.byteData = pBlock != null ? pBlock.getData() : null;
        updateData.bAttribute = m_bUseAttribute ? m_oTranInfo.bAttribute : false;
        updateData.bOrder = m_oTranInfo.bOrder;
        updateData.bOccurs = pBlock != null && (pBlock.getBlockInfo().m_nBlockType & 4) != 0;
        updateData.nReqType = (m_isNextRequest == false ? 0 : 1);

        if (ucFlag == ERROR_FLAG)
            updateData.bError = true;
        else if (ucFlag == CLEAR_FLAG)
            updateData.bClear = true;

        updateOutputData(pBlock, updateData);
    }

    /**
     * With a block, only its own controls are updated; with null, the same update goes to the
     * controls of every output block.
     */
    public void updateOutputData(MVBlockDataProc oBlockDP, UpdateDataInfo oUpdateData) {
        if(null != oBlockDP) {
            ArrayList<ICtlBase> oCtrlList = oBlockDP.getConnCtlList();
            for (int j = 0; j < oCtrlList.size(); j++)
                oCtrlList.get(j).updateOutputData(oUpdateData);
        }
        else
        {
            for (int i=0; i < m_OutblockDPList.size(); i++) {
                MVBlockDataProc oChanBlockDP = m_OutblockDPList.get(i);
                ArrayList<ICtlBase> oCtrlList = oChanBlockDP.getConnCtlList();
                for (int j = 0; j < oCtrlList.size(); j++)
                    oCtrlList.get(j).updateOutputData(oUpdateData);
            }
        }
    }

    /**
     * Resolves the comma-separated connbclist indices into real-data processors once; afterwards
     * the string array is dropped and the early returns make later calls no-ops. Each entry must
     * be a plain decimal integer, since Integer.parseInt throws on spaces or other text; indices
     * with no processor are skipped.
     */
    public void makeRDList() {
        if (m_arrConnbclist == null)
            return;

        if (m_arrConnRDlist != null)
            return;

        m_arrConnRDlist = new ArrayList<MVRealDataProc>();
        int nSize = m_arrConnbclist.length;
        for (int i = 0; i < nSize; i++) {
            int idx = Integer.parseInt(m_arrConnbclist[i]);
            MVRealDataProc pRealInfo = m_oDataMngr.getMVRealDataProcObjectAt(idx);
            if (pRealInfo != null)
                m_arrConnRDlist.add(pRealInfo);
        }
        m_arrConnbclist = null;
    }

    /**
     * Builds the real-data list on first use and starts each linked processor; nothing happens
     * when no connbclist was configured.
     */
    public void requestRealData() {
        makeRDList();
        if (m_arrConnRDlist == null) return;
        int nSize = m_arrConnRDlist.size();
        for (int i = 0; i < nSize; i++)
            m_arrConnRDlist.get(i).requestRealData();
    }

    /**
     * Stops each linked real-data processor; requestData calls this before every fresh send.
     */
    public void cancelRealData() {
        makeRDList();
        if (m_arrConnRDlist == null) return;
        int nSize = m_arrConnRDlist.size();
        for (int i = 0; i < nSize; i++)
            m_arrConnRDlist.get(i).cancelRealData();
    }

    public String getDataMsgText() {
        return m_sMsgText;
    }

    public String getDataMsgCode() {
        return m_sMsgCode;
    }

    public String getDataAddMsgText() {
        return m_sAddMsgText;
    }

    public String getDataAddMsgCode() {
        return m_sAddMsgCode;
    }

    /**
     * Walks m_blockDPList in order, skipping blocks with type bit 0x1 and copying consecutive
     * slices of ucData into the rest. The offset nStart and remaining length nDataLen advance
     * together; the walk stops when a repeated block lacks its header or the remaining length goes
     * negative, and processReceivedAfter runs in every case.
     */
    private void processStructData(RequestTranData oTranData, byte[] ucData) {
        int nDataLen = oTranData.getDataLength();
        int nSize = m_blockDPList.size();
        byte[] arrStart = new byte[4];
        Arrays.fill(arrStart, (byte) 0x20);
        int nStart = 0;

        for (int i = 0; i < nSize; i++) {
            MVBlockDataProc oBlockDP = m_blockDPList.get(i);
            if ((oBlockDP.m_oBlockInfo.m_nBlockType & 1) != 0)
                continue;

            int nRec;
            if ((oBlockDP.m_oBlockInfo.m_nBlockType & 4) != 0) {
                // 앞 4바이트의 반복건수를 읽고 24바이트 헤더를 건너뛴다.
                if (nDataLen < 24) break;
                int nCount = MVUtil.getInteger(__Memory.copy(ucData, nStart, 4));
                nStart += 24;
                nDataLen -= 24;
                if (nCount < 0) break;
                // Packet size times record count is computed in long so a large count cannot wrap
                // to a small int; a negative product stops parsing.
                long lRec = (long) oBlockDP.calcPacketSize() * nCount;
                if (lRec < 0) break;
                // Record bytes are clamped to what is left: with packet size 50, a count of 3 and
                // 120 bytes remaining after the header, nRec is min(150, 120) = 120.
                nRec = (int) Math.min(lRec, (long) nDataLen);

                // With datareverse set, repeated records are stored through setDataReverse instead
                // of setData.
                if (m_oInfoReq.IsDataReverse())
                    oBlockDP.setDataReverse(ucData, nStart, nRec);
                else
                    oBlockDP.setData(ucData, nStart, nRec);
            } else {
                // A single-record block always consumes its full packet size from the offset even
                // when fewer bytes remain, so nDataLen can go negative and end the loop after this
                // block.
                nRec = oBlockDP.calcPacketSize();
                oBlockDP.setData(ucData, nStart, Math.min(nDataLen, nRec));
            }

            nStart += nRec;
            nDataLen -= nRec;
            if (nDataLen < 0) break;
        }

        processReceivedAfter(oTranData);
    }

    /**
     * Same walk as processStructData, but repeated blocks carry a count prefix of configurable
     * length, the record count depends on the repeat type, and the loop ends as soon as no bytes
     * remain.
     */
    public void processAxisStructData(RequestTranData oTranData, byte[] ucData) {
        int nDataLen = oTranData.getDataLength();
        int nSize = m_blockDPList.size();
        int n2 = 0;

        for (int i = 0; i < nSize; i++) {
            if (nDataLen <= 0) break;

            MVBlockDataProc oBlockDP = m_blockDPList.get(i);
            if ((oBlockDP.m_oBlockInfo.m_nBlockType & 1) != 0)
                continue;

            int n1;
            int nCurHeaderCount;
            if ((oBlockDP.m_oBlockInfo.m_nBlockType & 4) != 0) {
                BlockInfo.MVRepeatInfo oRepeatInfo = oBlockDP.m_oBlockInfo.m_repeatInfo;
                // MVRepeatDefault reads the count from the oRepeatInfo.length bytes at n2,
                // MVRepeatAuto divides the remaining bytes by the packet size, MVRepeatFixd uses
                // the configured count, and any other type gives zero records.
                if (oRepeatInfo.type == BlockInfo.MVRepeatType.MVRepeatDefault) {
                    int repeatTime = oRepeatInfo.length;
                    byte[] arrStart = new byte[repeatTime];
                    MVUtil.memset(arrStart, 0x20, repeatTime);
                    System.arraycopy(ucData, n2, arrStart, 0, repeatTime);
                    n1 = MVUtil.getInteger(arrStart);
                } else if (oRepeatInfo.type == BlockInfo.MVRepeatType.MVRepeatAuto)
                    n1 = nDataLen / oBlockDP.calcPacketSize();
                else if (oRepeatInfo.type == BlockInfo.MVRepeatType.MVRepeatFixd)
                    n1 = oRepeatInfo.count;
                else
                    n1 = 0;

                // The prefix length is skipped for every repeat type, then the record bytes are
                // clamped to the rest; an Auto block with packet size 20, prefix length 0 and 65
                // bytes left gives n1 = 3 and 60 bytes, leaving 5 for later blocks.
                nCurHeaderCount = n1 * oBlockDP.calcPacketSize();
                n2 += oRepeatInfo.length;
                nDataLen -= oRepeatInfo.length;
                nCurHeaderCount = Math.min(nCurHeaderCount, nDataLen);

                // A negative count, or a prefix longer than the remaining data, ends parsing.
                if (nCurHeaderCount < 0 || n1 < 0) break;

                if (m_oInfoReq.IsDataReverse())
                    oBlockDP.setDataReverse(ucData, n2, nCurHeaderCount);
                else
                    oBlockDP.setData(ucData, n2, nCurHeaderCount);
            } else {
                // Single-record blocks take at most their packet size and never more than remains,
                // so here the remaining length reaches zero rather than going negative.
                nCurHeaderCount = Math.min(oBlockDP.calcPacketSize(), nDataLen);

                if (nCurHeaderCount < 0) break;
                oBlockDP.setData(ucData, n2, Math.min(nDataLen, nCurHeaderCount));
            }

            n2 += nCurHeaderCount;
            nDataLen -= nCurHeaderCount;
            if (nDataLen < 0) break;
        }

        processReceivedAfter(oTranData);
    }

    /**
     * Parses a tab-separated text reply decoded as EUC-KR. Single-record blocks read one
     * tab-terminated value per field; repeated blocks read a header, then a CR-terminated section
     * of newline-separated rows whose columns are split on tabs. Field trimming is switched off on
     * every block first.
     */
    private void processAxisFmsData(RequestTranData oTranData, byte[] ucData) {
        int nStart = 0;
        int nToken = 0;

        // Replies whose TR code starts with g have their first 16 bytes skipped before parsing.
        if (oTranData.getTrCode().startsWith("g"))
            nStart = 16;

        oTranData.getDataLength();

        if (nStart != 0)
            ucData = __Memory.copy(ucData, nStart);

        int nSize = m_blockDPList.size();
        int nStartPos = 0;
        for (int i = 0; i < nSize; i++) {
            MVBlockDataProc pBlock = m_blockDPList.get(i);
            pBlock.setFieldTrim(false);

            if ((pBlock.m_oBlockInfo.m_nBlockType & 1) != 0)
                continue;

            String szStr = "";
            if ((pBlock.m_oBlockInfo.m_nBlockType & 4) == 0) {
                for (FieldInfo pField : pBlock.m_oBlockInfo.getFieldInfoList()) {
                    // Each field ends at the next tab byte after nStartPos; the value becomes
                    // record 0 of the field and parsing resumes just past the tab.
                    nToken = __Memory.search(ucData, nStartPos, (byte) 0x09);

                    if (nToken == -1)
                        break;

                    byte[] ucTempData = new byte[nToken - nStartPos];
                    Arrays.fill(ucTempData, (byte) 0x20);
                    System.arraycopy(ucData, nStartPos, ucTempData, 0, nToken - nStartPos);
                    String szField;
                    try {
                        szField = new String(ucTempData, "EUC-KR");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        szField = "";
                    }
                    pBlock.setFieldData(pField, 0, szField);

                    nStartPos = nToken + 1;
                }

                // A missing tab stops the whole reply, not just this block, so later blocks keep
                // their cleared contents.
                if (nToken == -1)
                    break;
            } else {
                // The array header is read through an array info built from the block description,
                // and its return value is added to the offset as the header length.
                nStartPos += createArrayInfoWithDesc(pBlock.m_oBlockInfo.m_szBlockDesc).readHeaderFromData(ucData, nStartPos);

                nToken = __Memory.search(ucData, nStartPos, (byte) 0x0D);

                // If no CR follows, the block gets no rows and the offset stays just after its
                // header.
                if (nToken != -1) {
                    byte[] ucTempData = new byte[nToken - nStartPos];
                    Arrays.fill(ucTempData, (byte) 0x20);
                    System.arraycopy(ucData, nStartPos, ucTempData, 0, nToken - nStartPos);
                    try {
                        szStr = new String(ucTempData, "EUC-KR");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String[] szRecord = szStr.split("\n");
                    int k = 0;

                    // With datareverse set, rows are written from the last index down, so the
                    // first row of the reply becomes the last record.
                    if (m_oInfoReq.IsDataReverse())
                        k = szRecord.length - 1;

                    for (String row : szRecord) {
                        // Blank rows are skipped without using up a record index.
                        if (row.length() == 0)
                            continue;

                        String[] szTmp = row.split("\t");
                        // Only as many columns as both the row and the block's field list have are
                        // stored; extra columns are ignored and missing ones leave fields
                        // untouched.
                        int count1 = Math.min(pBlock.m_oBlockInfo.getFieldCount(), szTmp.length);

                        for (int ii = 0; ii < count1; ii++) {
                            FieldInfo pField = pBlock.m_oBlockInfo.getFieldInfo(ii);
                            pBlock.setFieldData(pField, k, szTmp[ii]);
                        }

                        if (m_oInfoReq.IsDataReverse())
                            k--;
                        else
                            k++;
                    }

                    nStartPos = nToken + 1;
                }
            }
        }

        processReceivedAfter(oTranData);
    }

    public void checkNextFlag() {
    }

    /**
     * Finishes a parsed reply. A continuation flag of 1 enables requestNextData; receive
     * notifications go to the form manager and the data manager's listener before any data reaches
     * controls, then the shimmer is hidden.
     */
    public void processReceivedAfter(RequestTranData oTranData) {
        m_isReject = false;
        if (oTranData.getContFlag() == 1)
            m_isMoreNextData = true;
        else
            m_isMoreNextData = false;

        if (m_oFormMngr != null) m_oFormMngr.onReceiveTranData(m_szTranID);
        if (m_oDataMngr.mOnReceiveTranDataListener != null)
            m_oDataMngr.mOnReceiveTranDataListener.onReceiveTranData(m_szTranID, oTranData.getRqID());

        setVisibleSkeletonCtl(false);
        if (m_isReject) //Connectbc 이벤트 처리 중 reject 처리
        {
            // A rejection raised during those notifications releases the request reference and
            // returns before any block is pushed, so no completion events fire and real data is
            // not requested again.
            removeRequestRef();
            m_isReject = false;
            return;
        }

        // With clearform set, every control is cleared before the new data is pushed.
        if (m_clearform)
            clearConnectedCtl();

        // Every block, input-type ones included, is pushed with NORMAL_FLAG before the request
        // reference is released and the completion events fire.
        int nSize = m_blockDPList.size();
        for (int i = 0; i < nSize; i++)
            sendDataToForm(m_blockDPList.get(i), NORMAL_FLAG);

        //Request 종료처리
        removeRequestRef();

        isHttpRequest();

        if (m_oFormMngr != null)
            m_oFormMngr.onReceiveTranComplete(m_szTranID);
        if (m_oDataMngr.mOnReceiveTranCompleteListener != null)
            m_oDataMngr.mOnReceiveTranCompleteListener.onReceiveTranComplete(m_szTranID, oTranData.getRqID());

        // Real-data subscriptions cancelled by requestData restart only after completion handling.
        requestRealData();
    }

    /**
     * Sends CLEAR_FLAG updates for every block in m_blockDPList, input and output alike.
     */
    public void clearConnectedCtl() {
        for (int i = 0; i < m_blockDPList.size(); i++) {
            sendDataToForm(m_blockDPList.get(i), CLEAR_FLAG);
        }
    }

    /**
     * Stores the whole payload into the block named by the reply, marks it received and updates
     * the continuation flag; it sends nothing to controls and fires no events. Unknown block names
     * are ignored.
     */
    private void processBlockData(RequestTranData oTranData, byte[] ucData) {
        int nDataLen = oTranData.getDataLength();

        if (m_blockDPMap == null)
            return;

        MVBlockDataProc pBlock = m_blockDPMap.get(oTranData.getBlockName());
        if (pBlock == null)
            return;

        pBlock.setData(ucData, 0, nDataLen);
        pBlock.setReceived(true);

        if (oTranData.getContFlag() == 1)
            m_isMoreNextData = true;
        else
            m_isMoreNextData = false;
    }

    /**
     * Fills blocks from a tab-separated stream read by PacketParserTab, appending after each
     * block's current valid records.
     */
    public void processTabData(RequestTranData oTranData, byte[] ucData) {
        int nSize = m_blockDPList.size();
        PacketParserTab oPanser = new PacketParserTab(ucData, oTranData.getDataLength());
        oPanser.setAttrUse(false);

        // 한번 occurs 블럭을 만나면 이후 블럭도 반복 레코드로 처리된다.
        boolean bMulti = false;
        for (int i = 0; i < nSize; i++) {
            MVBlockDataProc pBlock = m_blockDPList.get(i);
            if ((pBlock.m_oBlockInfo.m_nBlockType & 1) != 0)
                continue;

            if ((pBlock.m_oBlockInfo.m_nBlockType & 4) != 0)
                bMulti = true;
            int nCurRec = pBlock.getValidCount();
            // A single-record block reads one record; once a repeated block is seen, each block
            // reads up to 9999 records from its valid count, for example records 3 to 10001 when
            // three are already held.
            int nEndRec = nCurRec + (bMulti ? 9999 : 1);

            for (int j = nCurRec; j < nEndRec; j++) {
                for (int k = 0; k < pBlock.m_oBlockInfo.getFieldCount(); k++) {
                    FieldInfo pField = pBlock.m_oBlockInfo.getFieldInfo(k);
                    if (oPanser.isEndRecord() != false)
                        break;

                    String szValue = oPanser.getTabData();
                    // Empty values are skipped, so those fields keep what they held before.
                    if (szValue.equals("") != true)
                        pBlock.setFieldData(pField, j, szValue);
                }

                // The block ends when the parser runs out of data; a field loop cut short by an
                // end of record moves on to the next record.
                if (oPanser.isEnd())
                    break;

                if (bMulti)
                    oPanser.TrimSepTrailing();
            }

        }
    }

    /**
     * Entry point for a reply; nothing happens before setTranInfo. The reply is remembered weakly,
     * its response headers go to the request info, and it is parsed only when its TR code matches;
     * the parser is chosen by m_nTranType, and Feed, Fid and AxisFeed types parse nothing here.
     * The same reply is then offered to matching processors of every forwarding data manager, and
     * any exception releases one request reference.
     */
    @Override
    public void onRequestData(RequestTranData oTranData) {
        if (m_oTranInfo == null)
            return;

        mWeakTranData = new WeakReference<RequestTranData>(oTranData);

        try {
            //방금 수신된 데이터링크로 부터 Response헤더 정보를 별도로 추가한다.
            m_oInfoReq.setResponseHeaderDic(oTranData.m_responseHeaderDic);

            String szCode = oTranData.getTrCode().trim();
            String strCode = m_oTranInfo.getDwTrCode().trim();

            // 공통전문으로 조회 한경우 처리
            if (m_nTranType == MVTranType.MVTranTypeAxisFms
                    && strCode.length() > 8) {
                strCode = m_oTranInfo.getDwTrCode().substring(0, 8);
            }

            // The match is a substring test after trimming, not equality: reply code ABCDEFGH
            // matches own codes ABCDEFGH and ABCDEFGHA alike. For the FMS type an own code longer
            // than 8 characters is compared by its first 8 only.
            if (strCode.contains(szCode) == false)
                return;

            // Message를 받은 경우 디스플레이 안되게 추가
            if (oTranData.getMessage().trim().length() > 0)
                m_sAddMsgText = oTranData.getMessage().trim();

            byte[] ucData = oTranData.getData();
            switch (m_nTranType) {
                case MVTranTypeStruct:
                    processStructData(oTranData, ucData);
                    break;
                case MVTranTypeAxisStruct:
                    processAxisStructData(oTranData, ucData);
                    break;
                case MVTranTypeAxisFms:
                    processAxisFmsData(oTranData, ucData);
                    break;
                case MVTranTypeHttpWas:
                case MVTranTypeHttpRest:
                    processHttpData(oTranData, ucData);
                    break;
                case MVTranTypeOpenJson:
                    // For the OpenJson type a web data type of 0x30 selects the JSON parser; any
                    // other value uses the HTTP parser.
                    if(m_nWebDataType == 0x30)
                        processOpenJsonData(oTranData, ucData);
                    else
                        processHttpData(oTranData, ucData);
                    break;
            }

            //Forwaring 블럭예외처리
            ArrayList<MVDataManager> oDataMngrList = m_oDataMngr.getForwaringList();
            if (oDataMngrList != null)    //Forwaring리스트가 존재한다면..
            {
                MVTranDataProc pTranProc;
                for (MVDataManager pDataMngr : oDataMngrList) {
                    // Each forwarding manager is searched first by TR code plus the service group
                    // character, then by the bare TR code; a found processor parses the same reply
                    // through its own onRequestData.
                    String key = String.format("%s%c", m_oInfoReq.getTrCode(), m_oInfoReq.getSvcGrp());
                    pTranProc = pDataMngr.getTranDataProc(key);
                    if (pTranProc == null)
                        pTranProc = pDataMngr.getTranDataProc(m_oInfoReq.getTrCode());

                    if (pTranProc != null)
                        pTranProc.onRequestData(oTranData);
                }
            }
        } catch (Exception e) {
            // Releasing one request reference here keeps the counter and wait cursor from staying
            // raised after a reply that failed mid-way.
            e.printStackTrace();
            removeRequestRef();
        }
    }

    /**
     * Copies the current message code, text and their additional forms to processors in forwarding
     * managers found by TR code plus service group character; unlike reply forwarding there is no
     * fallback to the bare TR code.
     */
    private void forwardingMessageData() {
        //Forwaring 블럭예외처리
        ArrayList<MVDataManager> oDataMngrList = m_oDataMngr.getForwaringList();
        if (oDataMngrList != null)    //Forwaring리스트가 존재한다면..
        {
            MVTranDataProc pTranProc;
            for (MVDataManager pDataMngr : oDataMngrList) {
                String key = String.format("%s%c", m_oInfoReq.getTrCode(), m_oInfoReq.getSvcGrp());
                pTranProc = pDataMngr.getTranDataProc(key);
                if (pTranProc != null) {
                    pTranProc.m_sMsgCode = m_sMsgCode;
                    pTranProc.m_sMsgText = m_sMsgText;
                    pTranProc.m_sAddMsgCode = m_sAddMsgCode;
                    pTranProc.m_sAddMsgText = m_sAddMsgText;
                }
            }
        }
    }

    /**
     * The additional text is always replaced. The main code and text are taken when no code is
     * held yet, or when the new message carries a code, so an empty-code message never overwrites
     * an earlier coded one.
     */
    @Override
    public void onMessageData(MessageDataInfo oMessageData) {
        if (m_oTranInfo == null)
            return;

        String strCode = oMessageData.getMessageCode().trim();

        m_sAddMsgText = oMessageData.getAddMessage();
        if (TextUtils.isEmpty(m_sMsgCode)) {
            m_sMsgText = oMessageData.getMessage().trim();
            m_sMsgCode = strCode.trim();
        } else {
            if (TextUtils.isEmpty(strCode))
                return;

            m_sMsgText = oMessageData.getMessage().trim();
            m_sMsgCode = oMessageData.getMessageCode().trim();
        }

        // Shown on the main screen as [code]text when the TranInfo's data header type is nonzero
        // or the text does not begin with one of the listed completion or in-progress phrases, and
        // only if a code is present and nodispmsg is off.
        if (m_oTranInfo.nDataHeaderType != 0 || ((m_sMsgText.startsWith("조회완료") || m_sMsgText.startsWith("조회 완료") || m_sMsgText.startsWith("처리중")) == false)) {
            if (!TextUtils.isEmpty(m_sMsgCode) && m_oInfoReq.IsNoDispMsg() == false) {
                String strMessage = String.format("[%s]%s", m_sMsgCode, m_sMsgText);
                if (m_oFormMngr != null)
                    m_oFormMngr.sendMessageToMain("DATA_MESSAGE", strMessage, "");
            }
        }

        forwardingMessageData();
    }

    /**
     * Hides the shimmer, clears every connected control, releases one request reference, stores
     * the message, reports it to the form manager, displays it unless suppressed, notifies the
     * error listener with the last sent request ID and forwards the message.
     */
    @Override
    public void onSystemError(MessageDataInfo oMessageData) {
        setVisibleSkeletonCtl(false);
        clearConnectedCtl();
        removeRequestRef();
        m_sMsgText = oMessageData.getMessage().trim();
        m_sMsgCode = oMessageData.getMessageCode().trim();
        m_sAddMsgText = oMessageData.getAddMessage();

        if (m_oFormMngr != null) {
            m_oFormMngr.onReceiveTranError(m_szTranID, m_sMsgCode, m_sMsgText);
            if (m_oInfoReq.IsNoDispMsg() == false) {
                String strMessage = String.format("[%s]%s", m_sMsgCode, m_sMsgText);
                m_oFormMngr.sendMessageToMain("DATA_MESSAGE", strMessage, "");
            }
        }

        if (m_oDataMngr.mOnReceiveTranErrorListener != null)
            m_oDataMngr.mOnReceiveTranErrorListener.onReceiveTranError(m_szTranID, m_nRQID);

        forwardingMessageData();
    }

    /**
     * Same as onSystemError except that controls keep their data, the form gets an
     * OnReceiveTranWarning event carrying ID, code and text, and the warning listener is notified.
     */
    @Override
    public void onSystemWarning(MessageDataInfo oMessageData) {
        setVisibleSkeletonCtl(false);
        removeRequestRef();
        m_sMsgText = oMessageData.getMessage().trim();
        m_sMsgCode = oMessageData.getMessageCode().trim();
        m_sAddMsgText = oMessageData.getAddMessage();

        if (m_oFormMngr != null) {
            m_oFormMngr.fireEvent("DATAMANAGER", "OnReceiveTranWarning", "SSS", String.format("<<%s>><<%s>><<%s>>",
                    m_szTranID, m_sMsgCode, m_sMsgText));
            if (m_oInfoReq.IsNoDispMsg() == false) {
                String strMessage = String.format("[%s]%s", m_sMsgCode, m_sMsgText);
                m_oFormMngr.sendMessageToMain("DATA_MESSAGE", strMessage, "");
            }
        }

        if (m_oDataMngr.mOnReceiveTranWarningListener != null)
            m_oDataMngr.mOnReceiveTranWarningListener.onReceiveTranWarning(m_szTranID, m_nRQID);

        forwardingMessageData();
    }

    /**
     * In block mode every block is pushed to its controls first, so block data filled before the
     * release reaches the controls; then one request reference is released, the data manager is
     * told and real data is requested.
     */
    @Override
    public void onReleaseData(int nReason) {
        if (m_oTranInfo == null)
            return;

        if (m_oTranInfo.bBlockMode) {
            m_isReject = false;
            setVisibleSkeletonCtl(false);

            if (m_isReject) {
                m_isReject = false;
                m_oDataMngr.onDataRelease(this);
                removeRequestRef();
                return;
            }

            int nSize = m_blockDPList.size();
            for (int i = 0; i < nSize; i++)
                sendDataToForm(m_blockDPList.get(i), NORMAL_FLAG);
        }

        removeRequestRef();

        m_oDataMngr.onDataRelease(this);
        requestRealData();
    }

    /**
     * The shimmer is hidden and one request reference released, but controls keep their contents;
     * the listener gets the timed-out ID, then the form gets an OnReceiveTimeOut event and a
     * timeout message.
     */
    @Override
    public void onRequestTimeout(int nRqID) {
        setVisibleSkeletonCtl(false);
        removeRequestRef();

        if (m_oDataMngr.mOnRequestTimeOutListener != null)
            m_oDataMngr.mOnRequestTimeOutListener.onRequestTimeOut(m_szTranID, nRqID);

        String strMsg = String.format("[%s]응답 시간이 초과 되었습니다", m_szTranID);
        if (m_oFormMngr != null) {
            m_oFormMngr.fireEvent("DATAMANAGER", "OnReceiveTimeOut", "S", String.format("<<%s>>", m_szTranID));
            m_oFormMngr.sendMessageToMain("DATA_MESSAGE", strMsg, "");
        }
    }

    /**
     * Controls whose shimmer is shown while a request is pending; managed by addSkeletonCtl and
     * removeSkeletonCtl and dropped by close.
     */
    protected ArrayList<ICtlBase> m_SkeletonCtlList;

    protected void setVisibleSkeletonCtl(boolean bVisible) {
        if (m_SkeletonCtlList != null)
            for (int i = 0; i < m_SkeletonCtlList.size(); i++) {
                m_SkeletonCtlList.get(i).setShimmerVisible(bVisible);
            }
    }

    /**
     * Each successful send calls this once; each call must be matched by one removeRequestRef so
     * the top form's wait cursors return to their earlier count.
     */
    public void addRequestRef() {
        m_nRequestCount++;
        if (m_oFormMngr != null)
            m_oFormMngr.getTopMVFormManager().addWaitCursor();
    }

    /**
     * The counter is clamped at zero, but a wait cursor is removed on every call, even when no
     * request was counted.
     */
    public void removeRequestRef() {
        if (--m_nRequestCount < 0)
            m_nRequestCount = 0;

        if (m_oFormMngr != null)
            m_oFormMngr.getTopMVFormManager().removeWaitCursor();
    }

    public void setNoAck(char ucNoAck) {
        m_cNoAck = ucNoAck;
    }

    @Override
    public byte[] getInputData() {
        return super.getInputData();
    }

    protected String[] m_arrConnbclist;
    protected ArrayList<MVRealDataProc> m_arrConnRDlist;

    /**
     * Only the HttpWas and HttpRest types send through requestHttpData; OpenJson and all other
     * types use netRequestData.
     */
    public boolean isHttpRequest() {
        return (m_nTranType == MVTranDataProc.MVTranType.MVTranTypeHttpWas || m_nTranType == MVTranType.MVTranTypeHttpRest);
    }

    public Object getUserParam() {
        return m_oInfoReq.getUserParam();
    }

    public RequestTranInfo getTranInfoReq() {
        return m_oInfoReq;
    }

    /**
     * Null or empty names and values are ignored, as is any call after close has dropped the
     * request info.
     */
    public void setRequestHeader(String szName, String szValue) {
        if (szName == null || szName.length() <= 0 || szValue == null || szValue.length() <= 0 || m_oInfoReq == null)
            return;

        m_oInfoReq.setRequestHeader(szName, szValue);
    }

    /**
     * Returns an empty string once close has run; before that the lookup is left to the request
     * info.
     */
    public String getResponseHeader(String szName) {
        if (m_oInfoReq != null) {
            return m_oInfoReq.getResponseHeader(szName);
        } else
            return "";
    }

    /**
     * Prepares the bytes requestData would send, without firing events, clearing outputs or
     * sending, so they can be signed. Returns null when a control refuses its input or input
     * blocks produce no bytes.
     */
    public byte[] getSignSource() {
        updateLinkData(false);
        if (updateInputData() == false)
            return null;

        m_oTranInfo.constructKeyEncInfo();
        if (m_oTranInfo.getKeyEncCount() > 0)    //키입력보호
            m_oInfoReq.setKeyEncValue(m_oTranInfo.getKeyEncValue());
        if (m_oTranInfo.getAccNo().length() > 0)
            m_oInfoReq.setAccNo(m_oTranInfo.getAccNo());

        byte[] byteTrPacket = getInputData();
        if (m_InblockDPList.size() != 0 && byteTrPacket == null)
            return null;

        // When key-protected input exists its packet is appended after the TR bytes, so the signed
        // source covers both.
        if (m_oTranInfo.getKeyEncCount() > 0) {
            byte[] byteKeyPacket = m_oInfoReq.getKeyEncPacketData();
            if (byteKeyPacket != null) {
                byteTrPacket = __Memory.insert(byteTrPacket, byteKeyPacket, byteTrPacket.length);
            }
        }
        return byteTrPacket;
    }

    public void setSignedData(byte[] signedData) {
        m_oInfoReq.setSignedData(signedData);
    }

    /**
     * The same instance is kept only once, compared by identity rather than equals.
     */
    public void addSkeletonCtl(ICtlBase oCtl) {
        if (m_SkeletonCtlList == null)
            m_SkeletonCtlList = new ArrayList<ICtlBase>();

        for (int i = 0; i < m_SkeletonCtlList.size(); i++)
            if (m_SkeletonCtlList.get(i) == oCtl)
                return;

        m_SkeletonCtlList.add(oCtl);
    }

    /**
     * Removes only the first entry that is the same instance; equal but distinct controls stay.
     */
    public void removeSkeletonCtl(ICtlBase oCtl) {
        if (m_SkeletonCtlList != null) {
            for (int i = 0; i < m_SkeletonCtlList.size(); i++)
                if (m_SkeletonCtlList.get(i) == oCtl) {
                    m_SkeletonCtlList.remove(i);
                    return;
                }
        }
    }

    public ArrayList<ICtlBase> getSkeletonCtlList() {
        return m_SkeletonCtlList;
    }

    /**
     * Returns the request ID of the last reply received, or -1 before any reply or after it has
     * been garbage collected.
     */
    public int getCurrentRqId() {
        if (mWeakTranData != null && mWeakTranData.get() != null)
            return mWeakTranData.get().getRqID();

        return -1;
    }

    //Virtual Method
    public void netClearTranRequest() {
    }

    /**
     * Default send hooks return -1: netRequestData's failure makes requestData clear the controls,
     * while requestHttpData's just returns the code.
     */
    public int netRequestData(RequestTranInfo oInfoReq) {
        return -1;
    }

    public int requestHttpData(MVTranType type, int webSvcType, String strCharSet) {
        return -1;
    }

    public void processHttpData(RequestTranData oTranData, byte[] ucData) {
    }

    public void processOpenJsonData(RequestTranData oTranData, byte[] ucData) {
    }

}
