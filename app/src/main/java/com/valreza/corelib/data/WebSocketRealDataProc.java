/*
 * Handles one real-time transaction whose rows arrive over WebSocket subscriptions.
 * requestWebSockRealData subscribes a broadcast code on a resolved URL and attaches a
 * WebSocketResponseListener, which passes incoming bytes to NetSessionAXIS. onDataReceived hands
 * each RequestRealData to processRealData, which buffers rows per output block and sends them to
 * the form either at once or when the timer fires. updateRealOutIndex maps each output field to
 * its position in a row, and the keys recorded in socketKeys are released by close or
 * cancelRealData.
 */
package com.valreza.corelib.data;

import com.valreza.corelib.net.SocketSubscriptions;
import com.valreza.corelib.net.http.SocketKey;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.message.MsgData;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldInfo;
import com.lanvatix.engine.data.MVBlockDataProc;
import com.lanvatix.engine.data.MVRealDataProc;
import com.lanvatix.engine.net.data.RequestRealData;
import com.lanvatix.engine.net.data.RequestRealInfo;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class WebSocketRealDataProc extends MVRealDataProc {

    /**
     * Created on the first WebSocket request and shared by every subscription this processor
     * makes.
     */
    private SocketSubscriptions socketManager;
    private FieldInfo cachedFieldInfo;

    public WebSocketRealDataProc(DataManager manager) {
        super(manager);
    }

    /**
     * Every key subscribed here, kept so closeSocketKeys can unsubscribe each one.
     */
    private ArrayList<SocketKey> socketKeys = new ArrayList<>();

    @Override
    public MVBlockDataProc createBlockObject() {
        return new BlockDataProc();
    }

    /** 종료 처리 */
    @Override
    public void close() {
        // Unsubscribes every recorded socket key before the base close runs.
        closeSocketKeys();

        super.close();

    }

    /** socket 구독 정보 초기화 */
    private void closeSocketKeys() {
        // Keys are only added after socketManager exists, so a non-empty list implies a non-null
        // manager.
        int size = socketKeys.size();
        for(int i = 0; i < size; i++) {
            socketManager.unsubscribe(socketKeys.get(i));
        }

        // Clearing the list stops a second close or cancel from unsubscribing the same keys again.
        socketKeys.clear();
    }

    /* (non-Javadoc)
     * @see com.lanvatix.engine.data.MVRealDataProc#netClearRealRequest()
     */
    @Override
    public void netClearRealRequest() {

        NetSessionAXIS.clearRealRequest(m_oTranInfo.sTrCode, this);

    }

    /* (non-Javadoc)
     * @see com.lanvatix.engine.data.MVRealDataProc#netRequestReal(com.lanvatix.engine.net.data.RequestRealInfo)
     */

    @Override
    public void netRequestReal(RequestRealInfo info) {

        NetSessionAXIS.requestReal(info);

    }

    @Override
    public void netReleaseReal(RequestRealInfo info) {

        NetSessionAXIS.releaseReal(info);

    }


    //***********************************************************************************************
    // 초기화 관련
    //***********************************************************************************************
    @Override
    public void setXmlInfo(TBXML pXml, TBXML.TBXMLElement pEle) {
        super.setXmlInfo(pXml, pEle);
        // Output indices are recomputed right after the base class loads the block and field
        // layout, because they depend on that field list.
        updateRealOutIndex();
    }

    /**
     * Sets each output field's m_nRealOutIndex. For WebSocket data, positions run in order across
     * all blocks: blocks of 3 and 2 fields get 0,1,2 then 3,4. Otherwise each field takes the
     * index stored under its name in this transaction's RTS table, and fields missing from the
     * table keep their old index. Nothing changes while NetSessionAXIS has no RTS table.
     */
    public void updateRealOutIndex() {
        if(NetSessionAXIS.getRTSTable() == null) return;

        // The table key is the transaction code with the MsgData-decoded text removed.
        String tranCode = getTranInfo().sTrCode.replace(MsgData.decodeString(""), "");

        // A transaction with no table entry leaves table null, which skips the name lookup below.
        final LinkedHashMap<String, Integer> table = NetSessionAXIS.getRTSTable().containsKey(tranCode) ? NetSessionAXIS.getRTSTable().get(tranCode) : null;

        int fieldIndex = 0;
        for (MVBlockDataProc mvBlockDataProc : m_OutblockDPList) {

            for (FieldInfo pFieldInfo : mvBlockDataProc.getBlockInfo().getFieldInfoList()) {
                if (m_isWebSocketRealData) {
                    pFieldInfo.m_nRealOutIndex = fieldIndex++;
                } else {
                    if(table != null && table.containsKey(pFieldInfo.szFieldName))
                        pFieldInfo.m_nRealOutIndex = table.get(pFieldInfo.szFieldName);
                }
            }
        }
    }

    //***********************************************************************************************
    // 조회 관련
    //***********************************************************************************************
    /**
     * 각 버퍼 데이터 초기화
     */
    @Override
    public void InitData() {
        super.InitData();
    }

    /**
     *  요청 처리
     */
    @Override
    public void requestRealData() {
        super.requestRealData();

    }

    /**
     *  요청 해지
     */
    @Override
    public void cancelRealData() {

        // Subscriptions are dropped along with the real request, so a later requestWebSockRealData
        // starts from an empty key list.
        closeSocketKeys();

        super.cancelRealData();
    }

    //***********************************************************************************************
    // 실시간 관련
    //***********************************************************************************************
    /**
     * 실시간 데이터 반영
     */
    @Override
    public void onDataReceived(RequestRealData pData) {

        processRealData(pData);
    }

    /**
     * 수신한 실시간 데이터를 각 출력 블록에 반영
     * @param pData
     */
    public void processRealData(RequestRealData pData) {
        // For each output block, the row is inserted, linked values are computed and appended, and
        // listeners are told. The block is then either sent to the form or, while a timer is
        // pending and the buffer is not full, left to fill. Returns early if the transaction info,
        // block list or row data is missing.
        if(m_oTranInfo == null) return;
        if(m_OutblockDPList == null) return;

        ArrayList<String> pDataArray = pData.getArrayData();
        if(pDataArray == null) return;

        for(MVBlockDataProc mvBlockDataProc: m_OutblockDPList) {
            // True means the row was buffered. False means it was not, and the row is inserted
            // again after the buffer is sent and reset below.
            boolean bRealExist = mvBlockDataProc.insertRealDataAxis(pDataArray);

            if(mvBlockDataProc.getRealLinkCount() > 0) {
                ArrayList<String> pArray = new ArrayList();

                mvBlockDataProc.getBlockInfo().getRecordFieldSize();

                FieldInfo pFieldInfo = null;
                String sAPData = null;
                // Each link computes its value from its macro. Links whose field is not in the
                // block are skipped, so pArray can hold fewer entries than there are links.
                for(int i = 0; i < mvBlockDataProc.getRealLinkCount(); i++) {
                    MVBlockDataProc.RealAPLinkInfo pLinkInfo = mvBlockDataProc.getRealLinkInfo(i);
                    pFieldInfo = mvBlockDataProc.getBlockInfo().getFieldInfo(pLinkInfo.sFieldName);
                    if(pFieldInfo == null) continue;

                    sAPData = pLinkInfo.m_oSmartMacro.calc();
                    pArray.add(sAPData);
                }

                if(!pArray.isEmpty()) {
                    mvBlockDataProc.addRealDataAxis(pArray);
                }
            }

            // Listeners are told of every arrival, even when the send below is deferred.
            if(m_oFormMngr != null)
                m_oFormMngr.onReceiveRealData(m_szTranID);

            if(m_oDataMngr.mOnReceiveRealDataListener != null)
                m_oDataMngr.mOnReceiveRealDataListener.onReceiveRealData(m_szTranID);

            // 타이머 등록 중에는 버퍼가 가득 찰 때까지 전송을 미룸
            if(m_bRegTimer) {
                // Example: with a buffer of 10 and 4 valid rows, the row stays buffered and
                // sending waits for the timer or a full buffer.
                if(bRealExist) {
                    if(mvBlockDataProc.getValidCount() != mvBlockDataProc.getBufCount()) {
                        continue;
                    }
                }
            }

            // The reject flag suppresses exactly one send and is cleared in doing so; the buffer
            // is still reset below.
            if(m_isReject) {
                m_isReject = false;
            } else {
                sendDataToForm(mvBlockDataProc);
            }

            // Resetting after each send, or suppressed send, starts the next batch from an empty
            // buffer.
            mvBlockDataProc.initRealBufferIndex();

            // A buffered row that reached this point caused a flush, so the pending timer is
            // removed.
            if(bRealExist && m_bRegTimer) {
                deleteTimer();
            }


            // The row that was not buffered goes into the now empty buffer, and a timer is started
            // so it is sent even if no more rows arrive.
            if(!bRealExist)	{
                mvBlockDataProc.insertRealDataAxis(pDataArray);
                if(!m_bRegTimer) {
                    registerTimer();
                }
            }
        }
    }

    /**
     * 화면에 데이터 전달
     * @param pBlockDataProc
     */
    public void notifyControls(BlockDataProc pBlockDataProc) {
        // Builds an update descriptor: type 2, tran and block index, record size, valid row count,
        // and the occurs flag taken from mask 4 of the block type. It passes the descriptor to
        // every control connected to the block, then signals completion to the form manager and
        // the data manager's listener.
        UpdateDataInfo pUpdateData = new UpdateDataInfo();

        pUpdateData.nType = 2;
        pUpdateData.nTranIndex = getIndex();
        pUpdateData.nBlockIndex = pBlockDataProc != null ? pBlockDataProc.getBlockInfo().getIndex() : 0;
        pUpdateData.nBlockSize = pBlockDataProc != null ? pBlockDataProc.getBlockInfo().getRecordMemSize() : 0;
        pUpdateData.nCount =  pBlockDataProc != null ? pBlockDataProc.getValidCount() : 0;

        pUpdateData.bAttribute = m_oTranInfo.bAttribute;
        pUpdateData.bOccurs = pBlockDataProc != null && (pBlockDataProc.getBlockInfo().m_nBlockType & 4) != 0;

        ArrayList<ICtlBase> pConnControlList = pBlockDataProc.getConnCtlList();
        for(int j = 0; j < pConnControlList.size(); j++){
            ICtlBase pCtrl = pConnControlList.get(j);
            pCtrl.updateRealData(pUpdateData);
        }

        if(m_oFormMngr != null)
            m_oFormMngr.onReceiveRealComplete(m_szTranID);

        if(m_oDataMngr.mOnReceiveRealCompleteListener != null)
            m_oDataMngr.mOnReceiveRealCompleteListener.onReceiveRealComplete(m_szTranID);
    }


    /* (non-Javadoc)
     * @see com.lanvatix.engine.data.MVRealDataProc#onTimer()
     */
    @Override
    public void onTimer() {
        // When the timer fires, every block holding buffered rows is sent and reset, then the
        // timer is removed so a later unbuffered row registers a new one.
        for(int i = 0; i < m_OutblockDPList.size(); i++) {
            if(m_OutblockDPList.get(i).getValidCount() != 0) {
                sendDataToForm(m_OutblockDPList.get(i));
                m_OutblockDPList.get(i).initRealBufferIndex();
            }
        }

        deleteTimer();
    }

    @Override
    public int requestWebSockRealData(String sessionUrl, String bc) {

        if(socketManager == null) {
            socketManager = new SocketSubscriptions();
        }


        // The session URL is resolved through ConfigUtil before it is used as the socket key.
        String url = ConfigUtil.getResolveUrl(sessionUrl);
        SocketKey socketKey = new SocketKey(SocketKey.SocketType.REALTIME, url);

        // Set.of rejects a null bc with a NullPointerException.
        socketManager.subscribe(socketKey, Set.of(bc));

        socketKeys.add(socketKey);
        // The listener is set again on every call, each new one holding this same processor.
        socketManager.setListener(new WebSocketResponseListener(this));
        return 1;
    }

}
