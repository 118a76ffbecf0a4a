/*
 * Widget transaction processor that builds BlockDataProc blocks and sends or clears requests
 * through the owning WidgetDataManager's session, returning -1 when no session is set.
 */
package com.ixlevia.trade.widget.net

import com.valreza.corelib.data.BlockDataProc
import com.valreza.corelib.net.session.lite.NetSessionLite
import com.lanvatix.engine.data.MVBlockDataProc
import com.lanvatix.engine.data.MVDataManager
import com.lanvatix.engine.data.MVTranDataProc
import com.lanvatix.engine.net.data.RequestTranInfo

class WidgetTranDataProc(dataManager : MVDataManager) : MVTranDataProc(dataManager) {
    override fun createBlockObject(): MVBlockDataProc {
        return BlockDataProc()
    }

    override fun netClearTranRequest() {
        getSession()?.clearTranRequest(this)
    }

    override fun netRequestData(tranInfo: RequestTranInfo?): Int {
        return getSession()?.requestData(tranInfo) ?: -1
    }

    fun getSession(): NetSessionLite? {
        // The cast requires the manager passed to the constructor to be a WidgetDataManager.
        val oDataMngr = m_oDataMngr as WidgetDataManager
        return oDataMngr.session
    }
}
