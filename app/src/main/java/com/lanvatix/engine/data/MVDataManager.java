/*
 * Holds the data processors for one screen and routes reads, writes and requests to them.
 * setXmlInfo builds them from the screen XML: each TRID_INFO entry whose layout info is in real
 * mode becomes an MVRealDataProc, and the rest become MVTranDataProc objects. Each kind is kept
 * twice, in a list where a processor's index equals its position and in a map keyed by transaction
 * code; index-based accessors use the lists and name-based ones use the maps. getIndexFromName
 * packs a tran/block/field path into a long that smartMacroDecomposeIndex unpacks, which is how
 * SmartMacro expressions read field values through the callback methods. A lock flag makes
 * RequestData queue tran IDs, and releaseLockedRequest later sends them.
 */
package com.lanvatix.engine.data;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.MVFormManager;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the SmartMacro callback, so macro tokens parsed by this manager's real-time
 * processors resolve to field values of its own processors.
 */
public class MVDataManager implements SmartMacro.ISmartMacroCallback {

    /**
     * Each callback receives the block or tran ID first, with an extra int on the tran-side
     * callbacks.
     */
    public interface OnReceiveTranDataListener {
        void onReceiveTranData(String blockId, int cont);
    }
    public interface OnReceiveTranCompleteListener {
        void onReceiveTranComplete(String blockId, int var);
    }
    public interface OnReceiveTranErrorListener {
        void onReceiveTranError(String blockId, int var);
    }
    public interface OnReceiveTranWarningListener {
        void onReceiveTranWarning(String blockId, int var);
    }
    public interface OnRequestTimeOutListener {
        void onRequestTimeOut(String trId, int requestId);
    }
    public interface OnReceiveRealDataListener {
        void onReceiveRealData(String blockId);
    }
    public interface OnReceiveRealCompleteListener {
        void onReceiveRealComplete(String blockId);
    }

    /**
     * Each listener slot holds one listener; each setter below replaces the previous one rather
     * than adding to it.
     */
    public OnReceiveTranDataListener mOnReceiveTranDataListener;

    public OnReceiveTranCompleteListener mOnReceiveTranCompleteListener;
    public OnReceiveTranErrorListener mOnReceiveTranErrorListener;
    public OnReceiveTranWarningListener mOnReceiveTranWarningListener;
    public OnRequestTimeOutListener mOnRequestTimeOutListener;
    public OnReceiveRealDataListener mOnReceiveRealDataListener;
    public OnReceiveRealCompleteListener mOnReceiveRealCompleteListener;

    /**
     * May be null. setXmlInfo then uses screen version "0", and request counting and alerts are
     * skipped.
     */
    protected MVFormManager m_oFormMngr;
    /**
     * Owns the TranInfo definitions parsed from TRIO_INFO. setXmlInfo resolves each TRID_INFO
     * trcode against it, and removeTranInfo removes entries from it.
     */
    protected IOLayout m_oIOLayout;

    /**
     * Transaction processors in registration order. Each processor's getIndex() equals its
     * position, which the index-based accessors and the packed macro indexes rely on.
     */
    protected List<MVTranDataProc> m_oTranDPList;
    /**
     * Created lazily by setMVTranDataProcMap, so it stays null until the first transaction
     * processor is registered. Methods that call get on it directly need that to have happened.
     */
    protected Map<String, MVTranDataProc> m_oTranDPMap;		// Transaction 정보 map

    /**
     * Real-time counterpart of m_oTranDPList, with the same rule that index equals position.
     */
    public List<MVRealDataProc> m_oRealDPList;
    protected Map<String, MVRealDataProc> m_oRealDPMap;

    /**
     * Other managers added through startForwardingTarget. An equal entry is never added twice.
     */
    protected ArrayList<MVDataManager> m_forwardingList = null;
    /**
     * When true, RequestData queues tran IDs in m_oLockedTranList instead of sending.
     */
    protected boolean m_isLock = false;
    protected List<String> m_oLockedTranList;		// Lock 중 전문 요청 시 요청을 리스트에 담고 Lock 해제 시 리스트에 있는 전문의 요청을 보낸다.

    /**
     * Manager-wide no-ack marker, copied into the processor before every RequestData or
     * RequestDataWithParam call. Defaults to a space.
     */
    private char m_cNoAck = ' ';

    /**
     * Both maps are left null here and are created on first registration. The locked-request queue
     * and the forwarding list start empty.
     */
    public MVDataManager(MVFormManager oFormMngr) {
        m_oFormMngr = oFormMngr;
        m_oIOLayout = new IOLayout();
        m_oTranDPList = new ArrayList<MVTranDataProc>();
        m_oRealDPList = new ArrayList<MVRealDataProc>();

        m_oLockedTranList = new ArrayList<String>();

        m_args = new DecomposeArgs();
        m_forwardingList = new ArrayList<MVDataManager>();
    }

    public void close() {
        // Runs before the lists are nulled, so each processor can still drop its pending request,
        // and the locked queue is emptied.
        clearAllRequest();

        if(m_oIOLayout != null)
        {
            m_oIOLayout.close();
            m_oIOLayout = null;
        }

        if( m_oTranDPList != null ) {
            // Each processor is closed before the list itself is cleared and dropped.
            for(int i=0; i<m_oTranDPList.size(); i++) {
                (m_oTranDPList.get(i)).close();
            }
            m_oTranDPList.clear();
            m_oTranDPList = null;
        }

        if( m_oTranDPMap != null ) {
            m_oTranDPMap.clear();
            m_oTranDPMap = null;
        }

        if( m_oRealDPList != null ) {
            for(int i=0; i< m_oRealDPList.size(); i++) {
                (m_oRealDPList.get(i)).close();
            }
            m_oRealDPList.clear();
            m_oRealDPList = null;
        }

        if( m_oRealDPMap != null ) {
            m_oRealDPMap.clear();
            m_oRealDPMap = null;
        }

        // Only the references are dropped; the forwarded managers are not closed here.
        if( m_forwardingList != null ) {
            m_forwardingList.clear();
            m_forwardingList = null;
        }

        m_oFormMngr = null;
    }

    /**
     * Call setLock(false) before releaseLockedRequest. If the lock is still set, each replayed ID
     * is found already queued, nothing is sent, and the final clear discards the queue.
     */
    public void setLock(boolean isLock) {
        m_isLock = isLock;
    }

    public void releaseLockedRequest() {
        // Sends in queue order, once per distinct tran ID. For example, RequestData calls for A,
        // B, A while locked send A and then B, once each.
        for (int i = 0; i < m_oLockedTranList.size(); i++) {
            String sTranID = m_oLockedTranList.get(i);
            RequestData(sTranID);
        }
        m_oLockedTranList.clear();
    }

    /**
     * A second registration under the same id replaces the earlier processor in the map only; the
     * list keeps both.
     */
    public void setMVTranDataProcMap(String id, MVTranDataProc mvTranDataProc) {
        if( m_oTranDPMap == null ) {
            m_oTranDPMap = new HashMap<String, MVTranDataProc>();		// Transaction 정보 map
        }

        m_oTranDPMap.put(id, mvTranDataProc);
    }

    public void setMVRealDataProcMap(String id, MVRealDataProc mvRealDataProc) {
        if( m_oRealDPMap == null ) {
            m_oRealDPMap = new HashMap<String, MVRealDataProc>();
        }
        m_oRealDPMap.put(id, mvRealDataProc);
    }

    public MVFormManager getFormMngr() {
        return m_oFormMngr;
    }

    public MVRealDataProc createRealDataProc() {
        return new MVRealDataProc(this);
    }

    public MVTranDataProc createTranDataProc() {
        return new MVTranDataProc(this);
    }

    /**
     * Expects an element with a TRIO_INFO child holding layout definitions and a TRID_INFO child
     * whose children carry a trcode attribute. If TRIO_INFO is missing it returns having built
     * nothing. If TRID_INFO is missing it returns after loading only the layout.
     */
    public void setXmlInfo(TBXML tBXML, TBXML.TBXMLElement tBXMLElement) {
        TBXML.TBXMLElement xmlField = tBXML.childElement("TRIO_INFO", tBXMLElement);
        if(xmlField == null)
            return;


        // Version handed to the layout parser; stays "0" when there is no form manager.
        String currScreenVer = "0";

        // FormManager 가 없으면 0으로 그대로 사용함
        if(m_oFormMngr != null)
            currScreenVer = m_oFormMngr.getScreenVer();

        // The layout is loaded first because the loop below resolves each trcode against it.
        m_oIOLayout.setXmlInfo(tBXML, xmlField, currScreenVer);

        TBXML.TBXMLElement xmlTranInfoList = tBXML.childElement("TRID_INFO", tBXMLElement);
        if(xmlTranInfoList == null)
            return;

        TBXML.TBXMLElement xmlTranInfo = xmlTranInfoList.firstChild;
        for (xmlTranInfo = xmlTranInfoList.firstChild; xmlTranInfo != null; xmlTranInfo = xmlTranInfo.nextSibling){

            String szTranID = tBXML.valueOfAttributeForElement("trcode", xmlTranInfo);

            // A trcode with no layout info gets no processor and no index.
            TranInfo tranInfo = m_oIOLayout.getTranInfoMap(szTranID);
            if( tranInfo == null ) {
                continue;
            }

            if( tranInfo.bRealMode ) {
                MVRealDataProc realDP= createRealDataProc();
                // The index is the list size before the add, so it equals the position the
                // processor takes. For example, the third real entry registered gets index 2.
                realDP.setIndex(m_oRealDPList.size());
                realDP.setTranInfo(tranInfo);
                realDP.setBlockInfo();

                realDP.setXmlInfo(tBXML, xmlTranInfo);
                realDP.InitData();

                m_oRealDPList.add(realDP);
                // Keyed by the processor's own m_szTranID, not by the trcode attribute read above.
                setMVRealDataProcMap(realDP.m_szTranID, realDP);

            } else {
                MVTranDataProc tranDP= createTranDataProc();
                tranDP.setIndex(m_oTranDPList.size());
                tranDP.setTranInfo(tranInfo);
                tranDP.setBlockInfo();
                tranDP.setXmlInfo(tBXML, xmlTranInfo);
                tranDP.InitData();

                m_oTranDPList.add(tranDP);
                setMVTranDataProcMap(tranDP.m_szTranID, tranDP);

            }
        }

        // Macros are parsed only after every processor of both kinds is registered, because
        // parsing resolves names through getIndexFromName, which looks them up in these maps.
        for(int i=0; i < m_oRealDPList.size(); i++)
        {
            MVRealDataProc realDP = m_oRealDPList.get(i);
            realDP.parseMacro(this);
        }
    }

    /**
     * Removes a tran code from the layout, from whichever processor list holds it, and from both
     * maps.
     */
    public void removeTranInfo(String trId) {
        m_oIOLayout.removeTranInfo(trId);

        MVTranDataProc tranDP = (MVTranDataProc)getTranProc(false, trId);
        if( tranDP != null ) {

            if( m_oTranDPList != null ) {
                int idx = tranDP.getIndex();
                if( idx >= 0 && m_oTranDPList.size() > idx ) {
                    // The slot is nulled, then every null is removed and the remaining processors
                    // are renumbered so that index again equals position. Later processors shift
                    // down: removing index 1 from [A, B, C] leaves C at index 1, so packed indexes
                    // built earlier for C no longer match it.
                    m_oTranDPList.set(tranDP.getIndex(), null);

                    {
                        for(int i=m_oTranDPList.size()-1; i>= 0; i--) {
                            if( m_oTranDPList.get(i) == null ) {
                                m_oTranDPList.remove(i);
                            }
                        }
                        for(int i=0; i<m_oTranDPList.size(); i++) {
                            m_oTranDPList.get(i).setIndex(i);
                        }
                    }
                }
            }
        }

        // Same removal and renumbering for the real-time list; a code present in both kinds is
        // removed from both.
        MVRealDataProc realDP = (MVRealDataProc)getTranProc(true, trId);
        if( realDP != null ) {

            if( m_oRealDPList != null ) {
                int idx = realDP.getIndex();
                if( idx >= 0 && m_oRealDPList.size() > idx ) {
                    m_oRealDPList.set(realDP.getIndex(), null);

                    {
                        for(int i=m_oRealDPList.size()-1; i>= 0; i--) {
                            if( m_oRealDPList.get(i) == null ) {
                                m_oRealDPList.remove(i);
                            }
                        }
                        for(int i=0; i<m_oRealDPList.size(); i++) {
                            m_oRealDPList.get(i).setIndex(i);
                        }
                    }
                }
            }
        }

        // The maps are cleared last because the getTranProc lookups above still need the entries.
        if( m_oTranDPMap != null ) {
            m_oTranDPMap.remove(trId);
        }
        if( m_oRealDPMap != null ) {
            m_oRealDPMap.remove(trId);
        }
    }


    /**
     * Addresses a value by position: processor index in the list chosen by bRealMode, block index,
     * field index and row. Only the upper bound of tranIndex is checked, so callers pass a
     * non-negative index. An index past the list end, an unknown block or an unknown field each
     * give an empty string.
     */
    public String getFieldData(boolean bRealMode, int dataIndex, int tranIndex, int blockIndex, int fieldIndex) {
        MVBlockDataProc blockDP = null;
        if( !bRealMode ) {
            if( tranIndex >= m_oTranDPList.size() ) {
                return "";
            }

            MVTranDataProc tranDP = m_oTranDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        } else {
            if( tranIndex >= m_oRealDPList.size() ) {
                return "";
            }

            MVRealDataProc tranDP = m_oRealDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        }

        if( blockDP != null ) {
            FieldInfo fieldinfo = blockDP.getBlockInfo().getFieldInfo(fieldIndex);
            if( fieldinfo != null ) {
                return blockDP.getFieldData(fieldinfo, dataIndex);
            }
        }

        return "";
    }

    /**
     * Same lookup path as getFieldData. Any miss gives 0, and the conversion to double is done by
     * the block processor.
     */
    public double getFieldDoubleData(boolean bRealMode, int dataIndex, int tranIndex, int blockIndex, int fieldIndex) {
        MVBlockDataProc blockDP = null;
        if( !bRealMode ) {
            if( tranIndex >= m_oTranDPList.size() ) {
                return 0;
            }

            MVTranDataProc tranDP = m_oTranDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        } else {
            if( tranIndex >= m_oRealDPList.size() ) {
                return 0;
            }

            MVRealDataProc tranDP = m_oRealDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        }

        if( blockDP != null ) {
            FieldInfo fieldinfo = blockDP.getBlockInfo().getFieldInfo(fieldIndex);
            if( fieldinfo != null ) {
                return blockDP.getFieldDoubleData(fieldinfo, dataIndex);
            }
        }

        return 0;
    }

    /**
     * The flag is written onto the field's FieldInfo from the block layout, so it applies to the
     * field itself and dataIndex plays no part.
     */
    public void setFieldDataFlagInfo(boolean bRealMode, int dataIndex, int tranIndex, int blockIndex, int fieldIndex, int nFieldFlag) {
        MVBlockDataProc blockDP = null;
        if( !bRealMode ) {
            if( tranIndex >= m_oTranDPList.size() ) {
                return;
            }

            MVTranDataProc tranDP = m_oTranDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        } else {
            if( tranIndex >= m_oRealDPList.size() ) {
                return;
            }

            MVRealDataProc realDP = m_oRealDPList.get(tranIndex);
            blockDP = realDP.getMVBlockDataProc(blockIndex);
        }

        if( blockDP != null ) {
            FieldInfo fieldinfo = blockDP.getBlockInfo().getFieldInfo(fieldIndex);
            if( fieldinfo != null ) {
                fieldinfo.nFieldFlag = nFieldFlag;
            }
        }
    }

    /**
     * Same lookup path as getFieldData. Writes to a missing processor, block or field are silently
     * ignored.
     */
    public void setFieldData(boolean bRealMode, int dataIndex, int tranIndex, int blockIndex, int fieldIndex, String fielddata) {
        MVBlockDataProc blockDP = null;
        if( !bRealMode ) {
            if( tranIndex >= m_oTranDPList.size() ) {
                return;
            }

            MVTranDataProc tranDP = m_oTranDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        } else {
            if( tranIndex >= m_oRealDPList.size() ) {
                return;
            }

            MVRealDataProc tranDP = m_oRealDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        }

        if( blockDP != null ) {
            FieldInfo fieldinfo = blockDP.getBlockInfo().getFieldInfo(fieldIndex);
            if( fieldinfo != null ) {
                blockDP.setFieldData(fieldinfo, dataIndex, fielddata);
            }
        }
    }

    /**
     * Fills the caller's FieldData through getFieldDataAndAttr. Returns false on any miss;
     * otherwise it returns the block processor's result.
     */
    public boolean getFieldData(boolean bRealMode, int dataIndex, int tranIndex, int blockIndex, int fieldIndex, FieldData fieldData) {
        MVBlockDataProc blockDP = null;
        if( !bRealMode ) {
            if( tranIndex >= m_oTranDPList.size() ) {
                return false;
            }

            MVTranDataProc tranDP = m_oTranDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        } else {
            if( tranIndex >= m_oRealDPList.size() ) {
                return false;
            }

            MVRealDataProc tranDP = m_oRealDPList.get(tranIndex);
            blockDP = tranDP.getMVBlockDataProc(blockIndex);
        }

        if( blockDP != null ) {
            FieldInfo fieldinfo = blockDP.getBlockInfo().getFieldInfo(fieldIndex);
            if( fieldinfo != null ) {
                return blockDP.getFieldDataAndAttr(fieldinfo, dataIndex, fieldData);
            }
        }

        return false;
    }

    /**
     * Transaction processors only, and only the upper bound of trIndex is checked.
     */
    public MVBlockDataProc getTranBlockProc(int trIndex, int blkIndex) {
        if( m_oTranDPList.size() <= trIndex ) {
            return null;
        }

        MVTranDataProc tranDP = m_oTranDPList.get(trIndex);
        return tranDP.getMVBlockDataProc(blkIndex);
    }

    /**
     * Goes straight to m_oTranDPMap, so at least one transaction processor must already be
     * registered. An unknown code is ignored.
     */
    public void setCertType(int nCertify, String trCode) {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trCode);
        if(tranDataProc !=null) {
            tranDataProc.m_oInfoReq.setCertify(nCertify);
        }
    }


    /**
     * Same result as getDataMsgCode, except that this one needs the tran map to exist, while
     * getDataMsgCode tolerates a null map.
     */
    public String getErrMsgCode(String szTranID){

        MVTranDataProc tranDataProc = m_oTranDPMap.get(szTranID);
        if(tranDataProc !=null) {
            return tranDataProc.getDataMsgCode();
        }

        return "";
    }


    public String getErrMsgText(String szTranID){

        MVTranDataProc tranDataProc = m_oTranDPMap.get(szTranID);
        if(tranDataProc !=null) {
            return tranDataProc.getDataMsgText();
        }

        return "";
    }

    /**
     * Never consults the lock, so it sends at once even while RequestData calls are being queued.
     */
    public int RequestDataWithParam(String tranId, Object userParam) {

        int nResult = -1;
        MVTranDataProc tranDataProc = getTranDataProc(tranId);
        if(tranDataProc ==null) {
            return nResult;
        }

        // The manager-wide value replaces whatever setNoAckMsgSect stored on this processor.
        tranDataProc.setNoAck(m_cNoAck);

        nResult = tranDataProc.requestDataWithParam(userParam);
        // A non-negative result counts as sent and raises the form manager's request count, which
        // onDataRelease lowers again. A negative result leaves the count unchanged.
        if( nResult < 0 ) {
        } else {
            if( m_oFormMngr != null ) {
                m_oFormMngr.setTranReqCount(m_oFormMngr.getTranReqCount()+1);
            }
        }
        return nResult;
    }

    /**
     * Returns -1 when the tran map does not exist yet, when the code is unknown, or when the
     * request is queued under the lock.
     */
    public int RequestData(String szTranID){
        int nResult = -1;

        if( m_oTranDPMap == null ) {
            return nResult;
        }

        MVTranDataProc tranDataProc = m_oTranDPMap.get(szTranID);
        if(tranDataProc ==null) {
            return nResult;
        }

        tranDataProc.setNoAck(m_cNoAck);

        // While locked, the ID is queued at most once. The processor has already received the
        // no-ack value, but the actual request is deferred to releaseLockedRequest.
        if( m_isLock ) {
            boolean isExist = false;

            for (int i = 0; i < m_oLockedTranList.size(); i++) {
                if (szTranID.equals(m_oLockedTranList.get(i))) {
                    isExist = true;
                    break;
                }
            }

            if (isExist == false) {
                m_oLockedTranList.add(szTranID);
            }

            return nResult;
        }

        // Same counting rule as RequestDataWithParam.
        nResult = tranDataProc.requestData();
        if( nResult < 0 ) {
        } else {
            if( m_oFormMngr != null ) {
                m_oFormMngr.setTranReqCount(m_oFormMngr.getTranReqCount()+1);
            }
        }

        return nResult;
    }

    /**
     * 다음데이터 요청하기
     */
    public int requestNextData(String trIndex){
        // Needs the tran map to exist. Returns -1 for an unknown code; otherwise it returns the
        // processor's own result.
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trIndex);
        if(tranDataProc ==null)
            return -1;

        return tranDataProc.requestNextData();
    }

    /**
     * 실시간 요청하기
     */
    public void requestRealData(String trIndex){
        // Looks up through getTranProc, so a null real map just means nothing is requested.
        MVRealDataProc realDataProc = (MVRealDataProc)getTranProc(true, trIndex);
        if(realDataProc ==null)
            return;

        realDataProc.requestRealData();
    }


    /**
     * 실시간 취소하기
     */
    public void cancelRealData(String trIndex){
        // A null real map or an unknown code means nothing is cancelled.
        if( m_oRealDPMap == null )
            return;

        MVRealDataProc realDataProc = m_oRealDPMap.get(trIndex);
        if(realDataProc ==null)
            return;

        realDataProc.cancelRealData();
    }


    /**
     * Attaches the control to one block processor. The processor index is bounds-checked on both
     * sides, and any miss is ignored.
     */
    public void connectToControl(boolean bRealTran, int trIndex, int blockindex, ICtlBase ctl ) {
        MVBlockDataProc blockDP=null;
        if( !bRealTran ) {
            if( trIndex >= 0 && m_oTranDPList.size() > trIndex ) {
                blockDP = m_oTranDPList.get(trIndex).getMVBlockDataProc(blockindex);
            }
        } else {
            if( trIndex >= 0 && m_oRealDPList.size() > trIndex ) {
                blockDP = m_oRealDPList.get(trIndex).getMVBlockDataProc(blockindex);
            }
        }

        if( blockDP != null ) {
            blockDP.addConnCtl(ctl);
        }
    }

    /**
     * Mirror of connectToControl, detaching instead of attaching.
     */
    public void disconnectToControl(boolean bRealTran, int trIndex, int blockindex, ICtlBase ctl ) {
        MVBlockDataProc blockDP=null;
        if( !bRealTran ) {
            if( trIndex >= 0 && m_oTranDPList.size() > trIndex ) {
                blockDP = m_oTranDPList.get(trIndex).getMVBlockDataProc(blockindex);
            }
        } else {
            if( trIndex >= 0 && m_oRealDPList.size() > trIndex ) {
                blockDP = m_oRealDPList.get(trIndex).getMVBlockDataProc(blockindex);
            }
        }

        if( blockDP != null ) {
            blockDP.removeConnCtl(ctl);
        }
    }

    /**
     * Detaches the control from every block of every processor of both kinds, skipping null block
     * slots. Use it when the caller does not know where the control was connected.
     */
    public void disconnectToControl(ICtlBase ctl ) {
        for(int i=0; i< m_oTranDPList.size(); i++ ) {
            List<MVBlockDataProc> blockDPList = m_oTranDPList.get(i).getMVBlockDataProcList();
            for(int j=0; j< blockDPList.size(); j++ ) {
                MVBlockDataProc blockDP = blockDPList.get(j);
                if( blockDP != null ) {
                    blockDP.removeConnCtl(ctl);
                }
            }
        }

        for(int i=0; i< m_oRealDPList.size(); i++ ) {
            List<MVBlockDataProc> blockDPList = m_oRealDPList.get(i).getMVBlockDataProcList();
            for(int j=0; j< blockDPList.size(); j++ ) {
                MVBlockDataProc blockDP = blockDPList.get(j);
                if( blockDP != null ) {
                    blockDP.removeConnCtl(ctl);
                }
            }
        }
    }


    /**
     * Unlike the map lookups, this matches the code case-insensitively by a linear scan of the
     * tran list, and the first match wins. The control is attached to the processor, not to a
     * block.
     */
    public void connectToSkeltonControl(String szTranId, ICtlBase ctl ) {
        MVTranDataProc tranDP=null;
        if( this.m_oTranDPList != null ) {
            for(int i=0; i< m_oTranDPList.size(); i++ ) {
                if( m_oTranDPList.get(i).m_szTranID.equalsIgnoreCase(szTranId) ) {
                    tranDP = m_oTranDPList.get(i);
                    break;
                }
            }
        }

        if( tranDP != null ) {
            tranDP.addSkeletonCtl(ctl);
        }
    }

    /**
     * Direct map access, so the real map must already exist.
     */
    public MVRealDataProc getMVRealDataProcObject(String trcode) {
        return m_oRealDPMap.get(trcode);
    }

    /**
     * Only the upper bound of idx is checked.
     */
    public MVRealDataProc getMVRealDataProcObjectAt(int idx) {
        if( this.m_oRealDPList.size() <= idx ) {
            return null;
        }

        return m_oRealDPList.get(idx);
    }

    /**
     * A null tran ID returns null before any map is touched. The block is then found by its ID
     * within the chosen processor.
     */
    public MVBlockDataProc getBlockProc(boolean bRealData, String szTranId, String szBlockId) {
        if( szTranId == null ) return null;

        BaseDataProc dataProc = null;
        if( !bRealData ) {
            dataProc = ((m_oTranDPMap != null)?m_oTranDPMap.get(szTranId):null);
        } else {
            dataProc = ((m_oRealDPMap != null)?m_oRealDPMap.get(szTranId):null);
        }

        if (dataProc == null)
            return null;

        return dataProc.getMVBlockDataProcMap(szBlockId);
    }

    /**
     * Tolerates a map that has not been created yet and returns null for it.
     */
    public BaseDataProc getTranProc(boolean bRealData, String szTranId) {
        BaseDataProc dataProc = null;
        if( !bRealData ) {
            dataProc = ((m_oTranDPMap != null)?m_oTranDPMap.get(szTranId):null);
        } else {
            dataProc = ((m_oRealDPMap != null)?m_oRealDPMap.get(szTranId):null);
        }

        return dataProc;
    }

    /**
     * Clears only real-time requests; the locked tran queue is left as it is.
     */
    public void clearRealRequest() {
        if( this.m_oRealDPList != null ) {
            for(int i=0; i<m_oRealDPList.size(); i++) {
                (m_oRealDPList.get(i)).clearRequest();
            }
        }
    }

    /**
     * Also drops tran IDs queued under the lock, so a later releaseLockedRequest sends nothing.
     */
    public void clearAllRequest() {
        m_oLockedTranList.clear();

        if( this.m_oTranDPList != null ) {
            for(int i=0; i<m_oTranDPList.size(); i++) {
                (m_oTranDPList.get(i)).clearRequest();
            }
        }

        if( this.m_oRealDPList != null ) {
            for(int i=0; i<m_oRealDPList.size(); i++) {
                (m_oRealDPList.get(i)).clearRequest();
            }
        }
    }


    /**
     * Clears both input and output data of every processor. Transaction processors get
     * ClearOutputData(false).
     */
    public void clearAllContents(){
        if( this.m_oTranDPList != null ) {
            for(int i=0; i<m_oTranDPList.size(); i++) {
                MVTranDataProc tranProc = (m_oTranDPList.get(i));
                tranProc.ClearInputData();
                tranProc.ClearOutputData(false);
            }
        }

        if( this.m_oRealDPList != null ) {
            for(int i=0; i<m_oRealDPList.size(); i++) {
                MVRealDataProc realProc = m_oRealDPList.get(i);
                realProc.clearInputData();
                realProc.clearOutputData();
            }
        }
    }

    /**
     * Packs TRCODE.BLOCK.FIELD, optionally followed by [TRCODE.BLOCK.FIELD], into a long. Bits
     * 24-31 hold the processor index (plus 64 for real processors), bits 16-23 the block index and
     * bits 0-15 the field index. Bits 32-63 hold the low 32 bits of the bracketed name's own
     * packed index, or all ones when there is no bracket. Returns -1 when the path cannot be
     * resolved, and 0 when only the field is unknown.
     */
    public long getIndexFromName(String szName) {
        String[] tokens;

        String query;
        String szDataName = null;
        // Only the first '[' and the first ']' are used. The bracketed part is packed recursively,
        // and the text before '[' becomes the name to resolve.
        int startPos = szName.indexOf('[');
        int endPos = szName.indexOf(']');
        boolean isReal = false;
        long lQueryIndex = -1;

        if(startPos != -1 && endPos != -1 && endPos > startPos) {
            query = szName.substring(0, startPos);
            szDataName = szName.substring(startPos+1, endPos);

            lQueryIndex = getIndexFromName(szDataName);

            szName = query;
        }

        // Tokens after the third are ignored. Fewer than three tokens give -1.
        tokens = szName.split("\\.");		// 구조 : <TRCODE>.<BLOCK ID>.<FIELD ID>

        if( tokens.length < 3 ) return -1;

        // The real map is tried first, so a code present in both kinds resolves to the real
        // processor.
        BaseDataProc ProcObj = getTranProc(true, tokens[0]);
        if( ProcObj == null ) {
            ProcObj = getTranProc(false, tokens[0]);
        } else {
            isReal = true;
        }

        if( ProcObj == null ) return -1;

        int trIndex = ProcObj.getIndex();
        MVBlockDataProc blockObj = ProcObj.getMVBlockDataProcMap(tokens[1]);
        if( blockObj == null ) return -1;
        int nBlockIndex = blockObj.getBlockInfo().getIndex();
        FieldInfo fieldInfo = blockObj.getBlockInfo().getFieldInfo(tokens[2]);

        // Field가 없으면 0을 리턴함.
        if(fieldInfo == null)
            return 0;

        if( isReal ) {
            // smartMacroDecomposeIndex treats any tran byte of 64 or more as real and subtracts
            // 64. For a round trip, tran indexes must stay below 64 and real indexes below 192 to
            // fit the 8-bit slot.
            trIndex += 64;
        }

        // Example: real processor 2, block 1, field 3 gives tran byte 66; (66<<8 | 1) is 16897,
        // shifted left by 16 is 1107361792, and OR 3 gives 1107361795. Block indexes must be below
        // 256, and field indexes below 32768, because the short cast sign-extends larger values
        // over the higher bits.
        long lIndex = ((((long) ((char)trIndex)) << 8 | (char)(nBlockIndex)) << 16 | (short)(fieldInfo.nIndex));
        // With no bracket lQueryIndex is -1, so this sets every bit from 32 upward, which the
        // decoder reads as "no key lookup".
        lIndex |= (lQueryIndex << 32);

        return lIndex;
    }

    /**
     * Holder for one decode. index is consumed by shifting as each part is extracted. dataIdx
     * receives the row found by a bracketed lookup and otherwise keeps its preset value.
     */
    public class DecomposeArgs {
        long		index = 0;
        boolean		isReal = false;
        int			trIdx = 0;
        int			blockIdx = 0;
        int			fieldIdx = 0;
        int			dataIdx = 0;
    }

    /**
     * A single instance reused by both smartMacroGet methods, each of which resets every field
     * before decoding.
     */
    DecomposeArgs m_args;

    /**
     * Reverses getIndexFromName: field from bits 0-15, block from bits 16-23, tran byte from bits
     * 24-31 with the real offset removed. This leaves index shifted right by 32. Whenever it
     * returns, it returns true.
     */
    boolean smartMacroDecomposeIndex(DecomposeArgs args) {
        // The cast binds before the mask, so this takes the low 16 bits of index.
        args.fieldIdx = (short)args.index & 0xFFFF;
        args.index = args.index >> 16;
        args.blockIdx = (char)(args.index & 0xFF);
        args.index = args.index >> 8;
        args.trIdx = (char)(args.index & 0xFF);
        args.index = args.index >> 8;

        if( args.trIdx >= 64 ) {
            args.isReal = true;
            args.trIdx -= 64;
        } else {
            args.isReal = false;
        }

        // The arithmetic shift turns an all-ones upper half into -1, meaning no key. Any other
        // remainder is decoded the same way as the key field's position.
        if( args.index != -1 ) {
            short fieldIdx = (short)(args.index & 0xFFFF);
            args.index = args.index >> 16;
            char blockIdx = (char)(args.index & 0xFF);
            args.index = args.index >> 8;
            int trIdx = (char)(args.index & 0xFF);
            args.index = args.index >> 8;
            boolean isReal = false;
            if( trIdx >= 64 ) {
                isReal = true;
                trIdx -= 64;
            }

            // For A.B.C[D.E.F], D.E.F is read at row 0. Then the same-named field in A.B is
            // scanned over its valid rows for the first equal value. For example, if D.E.F holds
            // "X" and A.B rows 0 to 2 hold "Q", "X", "X", dataIdx becomes 1. With no match,
            // dataIdx keeps the caller's 0.
            String targetDate = getFieldData(isReal, 0, trIdx, blockIdx, fieldIdx);

            MVBlockDataProc block = findBlock(isReal, trIdx, blockIdx);
            if( block != null ) {
                String szFieldName = block.getBlockInfo().getFieldInfo(fieldIdx).szFieldName;

                block = findBlock(args.isReal, args.trIdx, args.blockIdx);
                FieldInfo field = block.getBlockInfo().getFieldInfo(szFieldName);

                int cnt = block.getValidCount();
                for(int i=0; i< cnt; i++ ) {
                    String data = block.getFieldData(field, i);
                    if( data.equals(targetDate) ) {
                        args.dataIdx = i;
                        break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Same processor and block selection as getFieldData, without the field step. Only the upper
     * bound of trIdx is checked.
     */
    public MVBlockDataProc findBlock(boolean isReal, int trIdx, int blockIdx) {
        MVBlockDataProc blockDP=null;
        if( !isReal ) {
            if( trIdx >= m_oTranDPList.size() ) {
                return null;
            }

            MVTranDataProc tranDP = m_oTranDPList.get(trIdx);
            blockDP = tranDP.getMVBlockDataProc(blockIdx);
        } else {
            if( trIdx >= m_oRealDPList.size() ) {
                return null;
            }

            MVRealDataProc tranDP = m_oRealDPList.get(trIdx);
            blockDP = tranDP.getMVBlockDataProc(blockIdx);
        }

        return blockDP;
    }

    @Override
    public long smartMacroParseNumber(String token) {
        // Both parse callbacks pack identically; whether the value is used as a number or as a
        // string is decided at read time.
        return getIndexFromName(token);
    }

    @Override
    public long smartMacroParseString(String token) {
        return getIndexFromName(token);
    }

    @Override
    public double smartMacroGetNumber(long index) {
        // Resets m_args so nothing from the previous decode carries over, in particular dataIdx,
        // which stays 0 unless a key lookup finds a row. An empty field gives 0. A value
        // Double.parseDouble rejects, or any other exception during decoding, is printed and also
        // gives 0.
        try {
            m_args.isReal = false;
            m_args.trIdx = 0;
            m_args.blockIdx = 0;
            m_args.fieldIdx = 0;

            m_args.dataIdx = 0;
            m_args.index = index;

            smartMacroDecomposeIndex(m_args);

            String data = getFieldData(m_args.isReal, m_args.dataIdx, m_args.trIdx, m_args.blockIdx, m_args.fieldIdx);
            if( data.equals("") == false )
                return Double.parseDouble(data);

        }catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public String smartMacroGetString(long index) {
        // String form of smartMacroGetNumber, with the same reset and decode. An empty value or
        // any exception gives an empty string.
        try {
            m_args.isReal = false;
            m_args.trIdx = 0;
            m_args.blockIdx = 0;
            m_args.fieldIdx = 0;

            m_args.dataIdx = 0;
            m_args.index = index;

            smartMacroDecomposeIndex(m_args);

            String data = getFieldData(m_args.isReal, m_args.dataIdx, m_args.trIdx, m_args.blockIdx, m_args.fieldIdx);
            if( data.equals("") == false )
                return data;

        }catch(Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public Object getUserParam(String szTranID) {
        // Needs the tran map to exist. An unknown code gives null.
        MVTranDataProc tranDataProc = m_oTranDPMap.get(szTranID);
        if(tranDataProc ==null)
            return null;

        return tranDataProc.getUserParam();
    }


    /**
     * Counterpart of the increment made after each accepted request, keeping the form manager's
     * count of outstanding requests balanced.
     */
    public void onDataRelease(MVTranDataProc dataProc) {
        if( m_oFormMngr != null ) {
            m_oFormMngr.setTranReqCount(m_oFormMngr.getTranReqCount()-1);
        }
    }

    public void setProcAttr(String trcode, String attr)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trcode);
        if(tranDataProc == null)
            return;

        // Stores the first byte of attr in the platform default charset, so attr must be
        // non-empty.
        tranDataProc.setContFlg(attr.getBytes()[0]);
    }

    public String getDataFieldNames(int isRealCtrl, String szTranID, String szBlockID)
    {
        // Any non-zero isRealCtrl selects the real-time processors. Returns an empty string when
        // the block is unknown.
        MVBlockDataProc BlockProc = getBlockProc(isRealCtrl != 0, szTranID, szBlockID);
        if( BlockProc != null )
        {
            return BlockProc.getFieldNames();
        }

        return "";
    }

    protected RequestTranInfo getRequestTranInfo(String szTranID)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(szTranID);
        if(tranDataProc ==null) {
            return null;
        }

        return tranDataProc.m_oInfoReq;
    }


    public void setNoAckMsgSect(String trcode, String szNoACK)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trcode);
        // Only the first character is used, and an empty string is ignored. The next RequestData
        // call overwrites this with the manager-wide value from setNoAck.
        if(tranDataProc != null && szNoACK.length() > 0)
        {
            tranDataProc.setNoAck(szNoACK.charAt(0));
        }
    }

    /**
     * 호스트 유저 데이터 설정
     */
    public void setHostUserData(String trcode, String szUserData)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trcode);
        if(tranDataProc != null) {
            tranDataProc.getTranInfoReq().setHUserData(szUserData);
        }
    }

    /**
     * 계좌번호 설정
     */
    public void setAccountInfo(String trcode, String szAccNo)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trcode);
        if(tranDataProc != null) {
            tranDataProc.getTranInfo().setAccNo(szAccNo);
        }
    }

    public String getDataValue(int isRealCtrl, String szTranID, String szBlockID, String szFieldID, int nDataIdx) {
        String szResult = "";
        // A null or empty tran ID raises an alert when a form manager exists, and returns an empty
        // string.
        if( szTranID == null || szTranID.length() == 0 ) {
            if(m_oFormMngr != null)
                m_oFormMngr.showAlert("DataError", "getDataValue : tranid == null");
            return szResult;
        }

        MVBlockDataProc blockProc = getBlockProc(isRealCtrl != 0, szTranID, szBlockID);
        if( blockProc != null ) {
            FieldInfo fieldInfo = blockProc.getBlockInfo().getFieldInfo(szFieldID);
            if( fieldInfo == null ) return szResult;
            szResult = blockProc.getFieldData(fieldInfo, nDataIdx);
        }

        return szResult;
    }

    /**
     * Does no tran ID check of its own; getBlockProc returns null for a null ID. The value comes
     * from getFieldDataWithNullFromInfo.
     */
    public String getDataValueWithNull(int isRealCtrl, String szTranID, String szBlockID, String szFieldID, int nDataIdx) {
        String szResult = "";

        MVBlockDataProc blockProc = getBlockProc(isRealCtrl != 0, szTranID, szBlockID);
        if( blockProc != null ) {
            FieldInfo fieldInfo = blockProc.getBlockInfo().getFieldInfo(szFieldID);
            if( fieldInfo == null ) return szResult;
            szResult = blockProc.getFieldDataWithNullFromInfo(fieldInfo, nDataIdx);
        }

        return szResult;
    }

    /**
     * DataAttr数据属性
     */
    public int getDataAttr(int isRealCtrl, String szTranID, String szBlockID, String szFieldID, int nDataIdx) {
        // Returns 0 when the block or field is unknown.
        int nResult = 0;

        MVBlockDataProc blockProc = getBlockProc(isRealCtrl != 0, szTranID, szBlockID);
        if( blockProc != null ) {
            FieldInfo fieldInfo = blockProc.getBlockInfo().getFieldInfo(szFieldID);
            if( fieldInfo == null ) return nResult;
            nResult = blockProc.getFieldAttr(fieldInfo, nDataIdx);
        }

        return nResult;
    }

    /**
     * Data个数
     */
    public int getDataCount(int isRealCtrl, String szTranID, String szBlockID) {
        // Number of valid rows in the block, or 0 when the block is unknown.
        int nResult = 0;

        MVBlockDataProc blockProc = getBlockProc(isRealCtrl != 0, szTranID, szBlockID);
        if( blockProc != null ) {
            nResult = blockProc.getValidCount();
        }

        return nResult;
    }

    public void clearInputData(int isRealCtrl, String szTranID) {
        BaseDataProc dataProc = getTranProc(isRealCtrl != 0, szTranID);
        if( dataProc != null ) dataProc.clearInputData();
    }

    /**
     * 初始化处理
     */
    public void clearOutputData(int isRealCtrl, String szTranID) {
        BaseDataProc dataProc = getTranProc(isRealCtrl != 0, szTranID);
        if( dataProc != null ) dataProc.clearOutputData();
    }

    /**
     * A null value is stored as an empty string.
     */
    public void setDataValue(int isRealCtrl, String szTranID, String szBlockID, String szFieldID, int nDataIdx, String szValue) {
        if( szValue == null ) szValue = "";

        MVBlockDataProc blockProc = getBlockProc(isRealCtrl != 0, szTranID, szBlockID);
        if( blockProc != null ) {
            FieldInfo fieldInfo = blockProc.getBlockInfo().getFieldInfo(szFieldID);
            if( fieldInfo == null ) return;
            blockProc.setFieldData(fieldInfo, nDataIdx, szValue);
        }
    }

    /**
     * 设置DataAttr数据属性
     */
    public void setDataAttr(int isRealCtrl, String szTranID, String szBlockID, String szFieldID, int nDataIdx, int nAttr) {
        MVBlockDataProc blockProc = getBlockProc(isRealCtrl != 0, szTranID, szBlockID);
        if( blockProc != null ) {
            FieldInfo fieldInfo = blockProc.getBlockInfo().getFieldInfo(szFieldID);
            if( fieldInfo == null ) return;
            blockProc.setFieldAttr(fieldInfo, nDataIdx, nAttr);
        }
    }

    /**
     * Resolves through getTranProc, so a missing tran map is tolerated; only transaction
     * processors are searched.
     */
    public String getDataMsgText(String szTranID) {
        MVTranDataProc tranProc = (MVTranDataProc)this.getTranProc(false, szTranID);
        if( tranProc != null ) {
            return tranProc.getDataMsgText();
        }

        return "";
    }

    public String getDataMsgCode(String szTranID) {
        MVTranDataProc tranProc = (MVTranDataProc)this.getTranProc(false, szTranID);
        if( tranProc != null ) {
            return tranProc.getDataMsgCode();
        }

        return "";
    }

    public String getDataAddMsgText(String szTranID) {
        MVTranDataProc tranProc = (MVTranDataProc)this.getTranProc(false, szTranID);
        if( tranProc != null ) {
            return tranProc.getDataAddMsgText();
        }

        return "";
    }

    public String getDataAddMsgCode(String szTranID) {
        MVTranDataProc tranProc = (MVTranDataProc)this.getTranProc(false, szTranID);
        if( tranProc != null ) {
            return tranProc.getDataAddMsgCode();
        }

        return "";
    }

    /**
     * Returns false when the code is unknown.
     */
    public boolean isMoreNextData(String szTranID) {

        MVTranDataProc tranProc = (MVTranDataProc)this.getTranProc(false, szTranID);
        if( tranProc == null ) {
            return false;
        }

        return tranProc.m_isMoreNextData;
    }

    public void setMoreNextData(boolean isMoreNextData, String szTranID) {
        MVTranDataProc tranProc = (MVTranDataProc)this.getTranProc(false, szTranID);
        if( tranProc == null ) {
            return;
        }

        tranProc.m_isMoreNextData = isMoreNextData;
    }

    public String getDataEnable(int isRealCtrl, String szTranID, String szBlockID, String szFieldID, int nDataIdx) {
        // Only exactly 1 selects real-time here, while the methods using != 0 also treat 2 as
        // real. So isRealCtrl 2 reads a transaction processor here.
        MVBlockDataProc blockProc = getBlockProc(isRealCtrl == 1 ? true : false, szTranID, szBlockID);
        if( blockProc != null ) {
            return blockProc.getFieldEnable(szFieldID, nDataIdx);
        }

        return "";
    }

    /**
     * The transaction processor is tried first; the real processor with the same code is marked
     * only when no transaction processor exists.
     */
    public void setDataReject(String szTranID) {
        BaseDataProc dataProc = getTranProc(false, szTranID);
        if( dataProc != null ) {
            dataProc.setDataReject();
        } else {
            dataProc = getTranProc(true, szTranID);
            if( dataProc != null ) dataProc.setDataReject();
        }
    }

    public void setSymbolHeader( String trcode, String szSymbol, String name, String val)
    {
        // Ignored when the tran map is missing or the code is unknown.
        MVTranDataProc tranProc = this.getTranDataProc(trcode);
        if( tranProc != null )
            tranProc.setSymbolHeader(szSymbol, name, val);
    }


    public String getSymbolHeader( String trcode, String szSymbol, String name)
    {
        MVTranDataProc tranProc = this.getTranDataProc(trcode);
        if( tranProc == null )
            return "";
        return tranProc.getSymbolHeader(szSymbol, name);
    }

    public String getDataValueAllIdx(int isRealCtrl, String szTranID, String szBlockID, String szFieldID) {
        // Uses the same exactly-1 rule as getDataEnable, and passes the flag on to the block
        // processor as well.
        boolean isRealCtrlBool = isRealCtrl == 1;

        MVBlockDataProc tranProc = this.getBlockProc(isRealCtrlBool, szTranID, szBlockID);
        if( tranProc != null ) {
            return tranProc.getDataValueAllIdxFromName(isRealCtrlBool, szFieldID);
        }

        return "";
    }

    /**
     * Applied to each processor just before it sends, by RequestData and RequestDataWithParam.
     */
    public void setNoAck(char nAck)
    {
        m_cNoAck = nAck;
    }

    public void setPwdVrfcSect(String trcode, String szPwdVrfcSect)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trcode);
        // Only the first character is used, and an empty string is ignored.
        if(tranDataProc != null && szPwdVrfcSect.length() > 0)
        {
            tranDataProc.getTranInfoReq().setPwdVrfcSect(szPwdVrfcSect.charAt(0));
        }
    }

    public void setRequestHeader(String trcode, String name, String val)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trcode);
        // An empty value is ignored, so a header cannot be set to an empty string through this
        // method.
        if(tranDataProc != null && val.length() > 0)
        {
            tranDataProc.getTranInfoReq().setRequestHeader(name, val);
        }
    }

    public void cleaerRequestHeader(String trcode)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trcode);
        if(tranDataProc != null) {
            tranDataProc.getTranInfoReq().clearRequestHeader();
        }
    }

    /**
     * Returns an empty string when the code is unknown; otherwise it returns the request info's
     * own result.
     */
    public String getResponseHeader(String trcode, String name)
    {
        MVTranDataProc tranDataProc = m_oTranDPMap.get(trcode);
        if(tranDataProc != null) {
            return tranDataProc.getTranInfoReq().getResponseHeader(name);
        }

        return "";
    }

    /**
     * Tolerates a tran map that has not been created yet.
     */
    public MVTranDataProc getTranDataProc( String trcode)
    {
        if(m_oTranDPMap == null)
            return null;

        if(m_oTranDPMap.containsKey(trcode))
            return m_oTranDPMap.get(trcode);

        return null;
    }

    public MVRealDataProc getRealDataProc( String trcode)
    {
        return m_oRealDPMap.get(trcode);
    }

    /**
     * Recreates the list if close has nulled it. indexOf compares with equals, so an equal manager
     * is added only once.
     */
    public void startForwardingTarget(MVDataManager subDataMngr) {
        if( m_forwardingList == null )
            m_forwardingList = new ArrayList<>();

        if( m_forwardingList.indexOf(subDataMngr) == -1 )
            m_forwardingList.add(subDataMngr);
    }

    public void stopForwaringTarget(MVDataManager subDataMngr) {
        if( m_forwardingList != null ) {
            if( m_forwardingList.indexOf(subDataMngr) != -1 )
                m_forwardingList.remove(subDataMngr);
        }
    }

    /**
     * Returns the live list itself, which is null after close.
     */
    public ArrayList<MVDataManager> getForwaringList() {
        return m_forwardingList;
    }

    public void setOnReceiveTranDataListener(OnReceiveTranDataListener listener) {
        mOnReceiveTranDataListener = listener;
    }

    public void setOnReceiveTranCompleteListener(OnReceiveTranCompleteListener listener) {
        mOnReceiveTranCompleteListener = listener;
    }

    public void setOnReceiveTranErrorListener(OnReceiveTranErrorListener listener) {
        mOnReceiveTranErrorListener = listener;
    }

    public void setOnReceiveTranWarningListener(OnReceiveTranWarningListener listener) {
        mOnReceiveTranWarningListener = listener;
    }

    public void setOnRequestTimeOutListener(OnRequestTimeOutListener listener) {
        mOnRequestTimeOutListener = listener;
    }

    public void setOnReceiveRealDataListener(OnReceiveRealDataListener listener) {
        mOnReceiveRealDataListener = listener;
    }

    public void setOnReceiveRealCompleteListener(OnReceiveRealCompleteListener listener) {
        mOnReceiveRealCompleteListener = listener;
    }

    /**
     * Delegates to the processor's JSON lookup for the named block. Returns an empty string when
     * the processor is unknown.
     */
    public String getJsonValue(int isRealCtrl, String szTranId, String jsonBlockName, String szJsonKey, String szlistElement) {
        BaseDataProc dataProc = getTranProc(isRealCtrl != 0, szTranId);
        if( dataProc == null )
            return "";

        return dataProc.getJsonValueWithBlock(jsonBlockName, szJsonKey, szlistElement);
    }


    /**
     * A null value is stored as an empty string. An unknown processor is ignored.
     */
    public void setJsonValue(int isRealCtrl, String szTranId, String jsonBlockName, String szJsonKey, String szlistElement, String value) {
        if( value == null ) value = "";

        BaseDataProc dataProc = getTranProc(isRealCtrl != 0, szTranId);
        if( dataProc == null ) {
            return;
        }

        dataProc.setJsonValueWithBlock(jsonBlockName, szJsonKey, szlistElement, value);
    }

    /**
     * Returns 0 when the processor is unknown.
     */
    public int getJsonCount(int isRealCtrl, String szTranId, String jsonBlockName, String szJsonKey) {
        BaseDataProc dataProc = getTranProc(isRealCtrl != 0, szTranId);
        if( dataProc == null ) {
            return 0;
        }

        return dataProc.getJsonCountWithBlock(jsonBlockName, szJsonKey);
    }

    public void setJsonCrypto(int isRealCtrl, String szTranId, String jsonBlockName, String szJsonKey, String crypto) {
        BaseDataProc dataProc = getTranProc(isRealCtrl != 0, szTranId);
        if( dataProc == null )
            return;

        dataProc.setJsonCrypto(jsonBlockName, szJsonKey, crypto);
    }

    public String getJsonCrypto(int isRealCtrl, String szTranId, String jsonBlockName, String szJsonKey) {
        BaseDataProc dataProc = getTranProc(isRealCtrl != 0, szTranId);
        if( dataProc == null )
            return "";

        return dataProc.getJsonCrypto(jsonBlockName, szJsonKey);
    }
}
