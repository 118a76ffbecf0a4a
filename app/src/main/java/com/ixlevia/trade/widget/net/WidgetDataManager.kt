/*
 * Runs widget transaction requests over a lightweight network session. createTranDataProc gives
 * each processor an X window equal to this manager's index and a Y window from AxisWindowManager,
 * and WidgetTranDataProc reaches the network only through the session field here. That field must
 * be set before requests can go out. RequestTranData either sends a request or, while locked,
 * queues its ID. close tears everything down.
 */
package com.ixlevia.trade.widget.net

import android.content.Context

import com.valreza.corelib.net.MainDataManager
import com.valreza.corelib.net.packet.AxisWindowManager
import com.valreza.corelib.net.session.lite.NetSessionLite
import com.lanvatix.engine.data.MVTranDataProc
import com.lanvatix.engine.parser.TBXML

class WidgetDataManager(context: Context): MainDataManager(context, 11) {
    var session: NetSessionLite? = null
    /**
     * Order matters: the window entry and session requests go first, then each processor list is
     * closed item by item, cleared and nulled. Because the map becomes null, later RequestTranData
     * calls return -1.
     */
    override fun close() {
        AxisWindowManager.getInstance().remove(m_nIndex) //X:Y 테이블...
        val oSession = session
        if(oSession != null) {
            oSession.releaseRequestAll(m_nIndex)
            clearAllRequest()
            session = null
        }

        if(m_oIOLayout != null) {
            m_oIOLayout.close()
            m_oIOLayout = null
        }
        if(m_oTranDPList != null) {
            val nSize = m_oTranDPList.size
            for (i in 0 until nSize) {
               m_oTranDPList[i].close()
            }
            m_oTranDPList.clear()
            m_oTranDPList = null
        }
        if(m_oTranDPMap != null) {
            m_oTranDPMap.clear()
            m_oTranDPMap = null
        }

        if(m_oRealDPList != null) {
            val nSize = m_oRealDPList.size
            for(i in 0 until nSize) {
                m_oRealDPList[i].close()
            }
            m_oRealDPList.clear()
            m_oRealDPList = null
        }

        if(m_oRealDPMap != null) {
            m_oRealDPMap.clear()
            m_oRealDPMap = null
        }

        if(m_forwardingList != null) {
            m_forwardingList.clear()
            m_forwardingList = null
        }

        m_oFormMngr = null
    }

    override fun createTranDataProc(): MVTranDataProc {
        val oTranDP = WidgetTranDataProc(this)
        oTranDP.m_nXWin = m_nIndex
        // Y is taken from AxisWindowManager for this X index, and the pair is copied into the
        // request info as well as onto the processor.
        oTranDP.m_nYWin = AxisWindowManager.getInstance().getNextY(m_nIndex)

        oTranDP.getTranInfoReq().setXWin(m_nIndex)
        oTranDP.getTranInfoReq().setYWin(oTranDP.m_nYWin)

        return oTranDP
    }

    override fun setXmlInfo(objXml: TBXML?, parentElement: TBXML.TBXMLElement?, sScrVer: String?) {
        super.setXmlInfo(objXml, parentElement, sScrVer)

        // Runs after the superclass has built the processor list and turns off key encoding on
        // every transaction request in it.
        m_oTranDPList.forEach {
            val oTranDp = it as MVTranDataProc
            oTranDp.getTranInfoReq().setIsKeyEncode(false)
        }
    }

    override fun RequestTranData(szTranID: String?): Int {
        var nRqid : Int = -1

        if(m_oTranDPMap == null) return nRqid
        var oTranDataProc : MVTranDataProc? = m_oTranDPMap.get(szTranID)

        if(  oTranDataProc != null   )
        {
            oTranDataProc.setNoAck((' '))

            // While locked nothing is sent and -1 is returned; each ID is queued once, e.g. a
            // second call with "A" finds it in the list and returns before adding.
            if( m_isLock )
            {
                var szTmp : String?

                for (element in m_oLockedTranList)
                {
                    szTmp = element as String?;

                    if( szTranID.equals(szTmp) )
                        return nRqid;

                } // for

                m_oLockedTranList.add( szTranID ); //중복은 안된다.
            }
            else
            {

                nRqid = oTranDataProc.requestData();

                // Only a non-negative request ID raises the form manager's request count.
                if( nRqid >= 0 && m_oFormMngr != null )
                {
                    m_oFormMngr.setTranReqCount( m_oFormMngr.getTranReqCount()+1 );
                }

            } // else
        }
        return nRqid;
    }

    override fun onReceiveTranData(sTranID: String?, nRqid: Int) {
        //Do nothing.
    }
}
