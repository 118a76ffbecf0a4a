/*
 * Manages the subscription to pushed real-time data for one transaction. XML configuration and
 * TranInfo set the bc code and key length on a RequestRealInfo. requestRealData builds the key
 * buffer from the input blocks, or from a websocket payload, registers it and remembers each key.
 * cancelRealData rebuilds the same fixed-width buffer from those remembered keys to release them.
 * registerTimer schedules onTimer, which pushes each non-empty output block to its connected
 * controls and then unregisters itself. The net* and websocket request hooks do nothing in this
 * class.
 */
package com.lanvatix.engine.data;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.IRealDataLink;
import com.lanvatix.engine.baseintrf.ITimerProc;
import com.lanvatix.engine.net.data.RequestRealData;
import com.lanvatix.engine.net.data.RequestRealInfo;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public class MVRealDataProc extends BaseDataProc implements IRealDataLink, ITimerProc {
    /**
     * Bc codes for which requestRealData registers a single key, however many valid input rows
     * exist.
     */
    private static final String REAL_CHEGYUL_AXIS = "#0";
    private static final String REAL_MARKET_AXIS = "#j";
    private static final String REAL_MARKET_ATS = "#4";
    public static final int REAL_COUNT_MAX = 1;

    /**
     * Guards registerTimer and deleteTimer so this processor is in the form manager's timer list
     * at most once at a time.
     */
    protected boolean m_bRegTimer = false;
    protected long m_lCurrTime = 0;
    /**
     * Byte width of one real-data key, taken from the first input block in InitData. A value of 0
     * means keys are not sliced and one empty key is remembered instead.
     */
    protected int m_nKeyLength;
    /**
     * Keys registered by the last requestRealData, in order; cancelRealData turns them back into a
     * key buffer and then clears the list. Stays null until the first request.
     */
    protected ArrayList<String> m_RegKeyList;
    public RequestRealInfo m_oInfoReq;

    /**
     * Set by setXmlInfo when webreqtype equals the literal WEBSOKET; it switches requestRealData
     * to the websocket input path.
     */
    protected boolean m_isWebSocketRealData = false;

    public MVRealDataProc(com.lanvatix.engine.data.MVDataManager dataMngr) {
        m_oDataMngr = dataMngr;
        m_oFormMngr = m_oDataMngr.getFormMngr();
        makeRequestInfo();
    }

    /**
     * cancelRealData runs first because it uses m_oInfoReq and m_RegKeyList, which are nulled
     * below.
     */
    public void close() {
        cancelRealData();
        super.close();
        if (m_RegKeyList != null) {
            m_RegKeyList.clear();
            m_RegKeyList = null;
        }
        if( m_oInfoReq != null ) {
            m_oInfoReq.close();
            m_oInfoReq = null;
        }
    }

    public void clearRequest() {
        cancelRealData();
        netClearRealRequest();
    }

    public void netClearRealRequest(){

    }

    /**
     * Called from the constructor; the request keeps a link back to this processor as its
     * IRealDataLink.
     */
    public void makeRequestInfo(){
        m_oInfoReq = new RequestRealInfo();
        m_oInfoReq.setRealDataLink(this);
    }
    /**
     * Must run before requestRealData, because the bc code set here is compared against the
     * constants there.
     */
    public void setTranInfo(TranInfo info) {
        m_oTranInfo = info;

        m_oInfoReq.setBcCode(m_oTranInfo.sTrCode);
        m_oInfoReq.setDesc(m_oTranInfo.m_strDesc);
    }

    public void setXmlInfo(TBXML tbxml, TBXML.TBXMLElement element) {
        TBXML.TBXMLElement	pChild;

        TBXML.TBXMLAttribute pAttr = element.firstAttribute;
        while(pAttr != null) {
            if (tbxml.isAttributeName(pAttr, "tranid")) {
                m_szTranID = tbxml.attributeValue(pAttr);
            }
            else if (tbxml.isAttributeName(pAttr, "trcode")) {
                m_szTranCode = tbxml.attributeValue(pAttr);
            }else if(tbxml.isAttributeName(pAttr, "webreqtype")){
                String webType = tbxml.attributeValue(pAttr);
                if("WEBSOKET".equals(webType)){
                    m_isWebSocketRealData = true;
                }
            }
            pAttr = pAttr.next;
        }

        // Each child element is routed by its name attribute to the block processor with that
        // name; children with no matching block are skipped.
        pChild	= element.firstChild;
        while(pChild != null) {
            String szName = tbxml.valueOfAttributeForElement("name", pChild);
            MVBlockDataProc pDataProc = m_blockDPMap.get(szName);
            if(pDataProc != null) {
                pDataProc.setXmlInfo(tbxml, pChild);
            }
            pChild = pChild.nextSibling;
        }
    }

    public void setRealDataInfo( String szTranID, String szRealCode) {
        m_szTranID	= szTranID;
        m_szTranCode= szRealCode;
    }

    /**
     * Only the tran code is copied from pDP; the tran id comes from the caller.
     */
    public void setCopy(String szTranID, MVRealDataProc pDP) {
        m_szTranID	= szTranID;
        m_szTranCode= pDP.m_szTranCode;
    }

    /**
     * Example: a first input block whose record field size is 6 gives keys 6 bytes wide, both for
     * slicing on request and for rebuilding on release.
     */
    public void InitData() {
        if(m_InblockDPList.size() == 0){
            m_nKeyLength = 0;
        }else {
            m_nKeyLength = m_InblockDPList.get(0).getBlockInfo().getRecordFieldSize();
        }
        m_oInfoReq.setKeyLength(m_nKeyLength);
    }

    public void onDataReceived(RequestRealData info) {

    }

    public void requestRealData() {
        updateLinkData(false);

        if (m_oFormMngr != null) {
            m_oFormMngr.fireEvent("DATAMANAGER", "OnSendRealBefore", "S", String.format("<<%s>>", m_szTranID));
        }

        // The key count defaults to 1. For other bc codes it is the first input block's valid row
        // count, and zero rows means nothing is registered.
        int nListsize = 1;
        if(m_InblockDPList.size() > 0 && !m_oInfoReq.getBcCode().equals(REAL_CHEGYUL_AXIS) && !m_oInfoReq.getBcCode().equals(REAL_MARKET_AXIS) && !m_oInfoReq.getBcCode().equals(REAL_MARKET_ATS))
            nListsize	= m_InblockDPList.get(0).getValidCount();
        if(nListsize == 0)
            return;

        int			i;
        byte[]  inputData = null;
        // On the websocket path, field names go to the request for JSON parsing and the RTSKey
        // bytes become the key list. A missing InputData entry ends the request before anything is
        // registered.
        if(m_isWebSocketRealData){
            HashMap<String, Object> webSockData = getWebSocketInputData();

            if(webSockData == null)
                return;

            m_oInfoReq.setFieldForJsonParse(getFieldWebSocketData());
            if(webSockData.containsKey("RTSKey"))
                inputData = (byte[]) webSockData.get("RTSKey");

            if(!webSockData.containsKey("InputData"))
                return;

            String connInputData = (String) webSockData.get("InputData");
            requestWebSockRealData(m_oInfoReq.getDesc(),connInputData);
        }else
            inputData = getInputData();
        m_oInfoReq.setKeyListData(inputData);

        netRequestReal(m_oInfoReq);

        if(m_RegKeyList == null)
            m_RegKeyList = new ArrayList<String>();
        // Splits the key buffer into fixed-width keys. Example: key length 6 and 3 rows read bytes
        // 0-5, 6-11 and 12-17 as EUC-KR strings. For an occurs RTSKey block on the websocket path,
        // the grid header is skipped first.
        if( m_nKeyLength != 0 ) {
            int nOffset = 0;
            if(m_isWebSocketRealData && (m_InblockDPList.get(0).getBlockInfo().m_nBlockType&4) != 0)
                nOffset = GRID_HEADER_LEN;
            for( i = 0; i < nListsize; i++ ) {
                try {
                    String key = new String(inputData, nOffset, m_nKeyLength, "EUC-KR");
                    m_RegKeyList.add(key);
                    nOffset += m_nKeyLength;
                }
                catch( Exception e ) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        else {
            // With no key width, one empty key is remembered so cancelRealData still sees a
            // non-empty list and releases.
            m_RegKeyList.add("");
        }

    }

    public int requestWebSockRealData(String desc,String connInputData){
        return 1;
    }

    /**
     * A null list means no request was ever made, so nothing is cleared or released.
     */
    public void cancelRealData() {
        if( m_RegKeyList == null )
            return;

        clearInputData();
        clearOutputData();

        deleteTimer();

        int nListSize = m_RegKeyList.size();
        if( nListSize == 0 )
            return;

        byte[] keyList = null;
        // Rebuilds the buffer that requestRealData registered: each key sits at the start of its
        // slot and the rest stays space-filled. Example: key AB with key length 4 becomes AB plus
        // two spaces.
        if(m_nKeyLength > 0) {
            keyList = new byte[m_nKeyLength * nListSize];
            MVUtil.memset(keyList, 0x20, m_nKeyLength * nListSize);
            int nOffset = 0;
            for(int i = 0; i < nListSize; i++) {

                String szKey = m_RegKeyList.get(i);
                byte[] keyBytes = szKey.getBytes(Charset.forName("EUC-KR"));
                System.arraycopy(keyBytes, 0, keyList, nOffset, keyBytes.length);
                nOffset += m_nKeyLength;
            }
            m_oInfoReq.setKeyListData(keyList);
        }else{
            m_oInfoReq.setKeyListData((byte[])null);
        }
        netReleaseReal(m_oInfoReq);

        m_RegKeyList.clear();
    }

    public void netReleaseReal(RequestRealInfo req){
        return;
    }

    public void netRequestReal(RequestRealInfo req){
        return;
    }

    /**
     * Builds one update record from the block's index, record memory size and valid row count, and
     * marks it occurs when block type bit 4 is set. It passes the record to every control
     * connected to the block, then notifies the form manager and the data manager's listener with
     * the tran id.
     */
    public void sendDataToForm(MVBlockDataProc dataProc) {
        int i;
        UpdateDataInfo info = new UpdateDataInfo();

        info.nType 		= 2;
        info.nTranIndex = getIndex();
        if(dataProc != null){
            info.nBlockIndex = dataProc.getBlockInfo().getIndex();
            info.nBlockSize	= dataProc.getBlockInfo().getRecordMemSize();
            info.nCount		= dataProc.getValidCount();
        }else{
            info.nBlockIndex = 0;
            info.nBlockSize	= 0;
            info.nCount		= 0;
        }
        info.bAttribute = m_oTranInfo.bAttribute;
        info.bOccurs	= dataProc != null && (dataProc.getBlockInfo().m_nBlockType&4) != 0? true : false;

        ArrayList<ICtlBase> pCtlList = dataProc.getConnCtlList();
        for(i = 0; i < pCtlList.size(); i++)
            pCtlList.get(i).updateRealData(info);

        if(m_oFormMngr != null)
            m_oFormMngr.onReceiveRealComplete(m_szTranID);

        if(m_oDataMngr.mOnReceiveRealCompleteListener != null)
            m_oDataMngr.mOnReceiveRealCompleteListener.onReceiveRealComplete(m_szTranID);
    }

    /**
     * The flag keeps repeated calls from adding this processor twice; onTimer undoes it after one
     * tick.
     */
    public void registerTimer() {
        if(m_bRegTimer == false) {
            m_oDataMngr.getFormMngr().addTimerProc(this);
            m_bRegTimer = true;
        }
    }

    public void deleteTimer() {
        if(m_bRegTimer == true) {
            m_oDataMngr.getFormMngr().removeTimerProc(this);
            m_bRegTimer = false;
        }
    }

    /**
     * Sends every output block holding rows to the form and calls initRealBufferIndex on it, then
     * unregisters. Each registerTimer therefore yields one flush.
     */
    public void onTimer() {
        int i;

        for(i = 0; i < m_OutblockDPList.size(); i++) {
            if(m_OutblockDPList.get(i).getValidCount() != 0) {
                sendDataToForm(m_OutblockDPList.get(i));
                m_OutblockDPList.get(i).initRealBufferIndex();
            }
        }
        deleteTimer();
    }

    /**
     * Each link's macro gets the callback before it parses its expression; blocks without link
     * info are skipped.
     */
    public void parseMacro(SmartMacro.ISmartMacroCallback clb) {
        for (MVBlockDataProc blockDP : m_OutblockDPList) {
            if (blockDP.m_RealAPLinkInfoList == null) {
                continue;
            }

            for (MVBlockDataProc.RealAPLinkInfo linkInfo : blockDP.m_RealAPLinkInfoList) {
                linkInfo.m_oSmartMacro.setCallback(clb);
                linkInfo.m_oSmartMacro.parse(linkInfo.sExpression);
            }
        }
    }

    private String getFieldWebSocketData(){
        StringBuffer sbfieldNames = new StringBuffer();

        for(MVBlockDataProc pBlockDP : this.m_InblockDPList){
            if(pBlockDP.getBlockName().equalsIgnoreCase("RTSKey")){
                for(FieldInfo pFidInfo : pBlockDP.m_oBlockInfo.getFieldInfoList()){
                    sbfieldNames.append(pFidInfo.szFieldName).append('\t');
                }
            }
        }

        for(MVBlockDataProc pBlockDP : this.m_OutblockDPList){
            for(FieldInfo pFidInfo : pBlockDP.m_oBlockInfo.getFieldInfoList()){
                sbfieldNames.append(pFidInfo.szFieldName);
                if(!pFidInfo.szFieldName.startsWith("@"))
                    sbfieldNames.append('\t');
            }
        }

        return sbfieldNames.toString();
    }

    /**
     * Makes two passes over the input blocks: the first sizes the RTSKey byte buffer and the
     * second fills it. Other blocks contribute row 0 of each field as text.
     */
    public HashMap<String, Object> getWebSocketInputData() {
        int nLength = 0;
        HashMap<String,Object> map = new HashMap<>();

        for(int i = 0; i < m_InblockDPList.size(); i++){
            MVBlockDataProc pBlockDP = m_InblockDPList.get(i);
            if(pBlockDP.getBlockName().equalsIgnoreCase("RTSKey")){
                int nRows = pBlockDP.getValidCount();
                // Example: record send size 10 and 3 rows give 30 bytes, plus 24 for an occurs
                // block's header, so 54 in all.
                nLength += (pBlockDP.getBlockInfo().getRecordSendSize()* nRows);
                if((pBlockDP.m_oBlockInfo.m_nBlockType&4) != 0){
                    nLength += 24;
                }

            }
        }

        StringBuffer sbInput = new StringBuffer();
        StringBuffer header  = new StringBuffer();
        StringBuffer result  = new StringBuffer();
        byte[] inputData = new byte[nLength];
        MVUtil.memset(inputData, 0x20, inputData.length);

        long curpos = 0;
        for (int i = 0; i < m_InblockDPList.size(); i++) {
            MVBlockDataProc pBlockDP = m_InblockDPList.get(i);
            if(pBlockDP.getBlockName().equalsIgnoreCase("RTSKey")){
                int nRows = pBlockDP.getValidCount();
                int nDataLen = (pBlockDP.getBlockInfo().getRecordSendSize() * nRows);
                if((pBlockDP.getBlockInfo().m_nBlockType&4) != 0){
                    int nFieldCount = pBlockDP.getBlockInfo().getRecordFieldSize();
                    // For 3 rows and 5 fields the header is 0003 plus 0005 plus sixteen zeros, 24
                    // characters, which matches the 24 counted in the sizing pass.
                    String szLength = String.format("%04d", nRows)+String.format("%04d", nFieldCount)+"0000000000000000";

                    byte[] byLen = szLength.getBytes();
                    System.arraycopy(byLen, 0, inputData, (int)curpos, szLength.length());
                    curpos += szLength.length();
                }

                byte[] data = pBlockDP.getData();
                System.arraycopy(data, 0, inputData, (int)curpos, nDataLen);
                curpos += nDataLen;
            }else {
                for (int j = 0; j < pBlockDP.getBlockInfo().getFieldCount(); j++) {

                    FieldInfo pfield = pBlockDP.getBlockInfo().getFieldInfo(j);

                    if (pfield != null) {
                        String strData = pBlockDP.getFieldData(j, 0);
                        // Header blocks become name=value pairs joined by &; the values of other
                        // blocks are joined by commas.
                        if (pBlockDP.getBlockName().equalsIgnoreCase("Header")) {
                            header.append(String.format("%s=%s", pfield.szFieldName, strData));
                            header.append('&');
                        } else {
                            result.append(strData);
                            result.append(',');
                        }
                    }
                }
            }
        }

        try {

            // The trailing separator is dropped, and Header pairs follow the comma list after a
            // <<Header>>= marker. Example: values 1 and 2 with header a=x give 1,2<<Header>>=a=x.
            if (result.toString().length() > 0) {
                sbInput.append(result.substring(0, result.length() - 1));
            }

            if (header.length() > 0){
                String httpHeader = "<<Header>>=" + header.substring(0, header.length() - 1);
                sbInput.append(httpHeader);
            }

            // Each entry is added only when non-empty, so callers test containsKey. A caught
            // exception returns null instead of a map.
            if (inputData.length > 0)
                map.put("RTSKey", inputData);

            if (sbInput.length() > 0)
                map.put("InputData", sbInput.toString());

        }catch(Exception ex){
            ex.printStackTrace();
            map = null;
        }

        return map;
    }
}
