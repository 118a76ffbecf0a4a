/*
 * Refreshes the large home-screen widgets in a background job. doWork asks a lookup server for an
 * address through NetSocketGlb, connects a session to that address, and then suspends on a
 * deferred result until the callbacks finish. Lookup and session callbacks arrive on the main
 * thread through two Handler subclasses that pass them to the worker. For each widget, a 007
 * request is sent first, its answer is copied into a second request, and the second answer is
 * saved to WidgetPref and pushed to the widget's RemoteViews. The rqIds map ties each outstanding
 * request id to its widget, and the job completes successfully when the last response empties it.
 */
package com.ixlevia.trade.widget.worker

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.RemoteViews

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.valreza.corelib.net.session.NetSocketGlb
import com.valreza.corelib.net.session.SessionHandler
import com.valreza.corelib.net.session.lite.NetSessionLite
import com.valreza.corelib.util.AppUtil
import com.valreza.corelib.util.CtlCommon
import com.ixlevia.trade.widget.net.WidgetDataManager
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetRes
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.ixlevia.trade.widget.view.widget.LargeWidget
import com.ixlevia.trade.widget.view.widget.LargeWidgetItem
import com.lanvatix.engine.data.MVDataManager
import com.lanririo.dc

import java.lang.ref.WeakReference

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class LargeWidgetWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params), MVDataManager.OnReceiveTranCompleteListener {

    companion object {
        /**
         * Receives session connect and disconnect events on the main looper and passes them to the
         * worker, which it holds through a WeakReference.
         */
        class WorkerSessionHandler(val clazz: LargeWidgetWorker) : SessionHandler(Looper.getMainLooper()) {
            private val largeWidgetWorker = WeakReference(clazz)
            override fun onConnected(nError: Int) {
                super.onConnected(nError)
                largeWidgetWorker.get()?.onConnected(nError)
            }

            override fun onDisconnected(nError: Int) {
                super.onDisconnected(nError)
                largeWidgetWorker.get()?.onDisconnected()
            }
        }

        /**
         * Receives NetSocketGlb messages on the main looper. Only what 112022 is handled: it goes
         * to completeQueryAddress, and every other message is ignored.
         */
        class WorkerGlbHandler(val clazz: LargeWidgetWorker) : Handler(Looper.getMainLooper()) {
            private val largeWidgetWorker = WeakReference(clazz)
            override fun handleMessage(msg: Message) {
                when(msg.what){
                    112022 -> largeWidgetWorker.get()?.completeQueryAddress(msg)
                }
            }
        }
    }

    /**
     * Maps each outstanding request id to the widget it was sent for. Entries are added when a
     * request is sent and removed when its response arrives, so an empty map means no replies are
     * pending.
     */
    private val rqIds = HashMap<Int, Int>()
    /**
     * Caches one RemoteViews per widget id, so clearRemote, getData and the final update all
     * change and push the same instance.
     */
    private val views = HashMap<Int, RemoteViews>()
    private lateinit var serverIp: String
    private var widgetId: Int = 0
    private var isConnecting = false
    private var dataManager = WidgetDataManager(context)
    /**
     * Created on first use, which is the connectSession call in completeQueryAddress. The same
     * instance is later handed to dataManager.
     */
    private val session by lazy { NetSessionLite.initNetSession(context) }
    private val sessionHandler = WorkerSessionHandler(this)
    private val glbHandler = WorkerGlbHandler(this)
    /**
     * Completed by onConnected, onDisconnected or disConnectSession. Only the first completion
     * counts, so later calls to complete have no effect.
     */
    private val result = CompletableDeferred<Result>()

    /**
     * Runs on the IO dispatcher. The network work happens in the main-thread callbacks while this
     * coroutine waits.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            when (inputData.getString(WidgetStockItem.decryptString(""))) {
                WidgetStockItem.decryptString("") -> {
                    WidgetPref.init(context)
                    widgetId = inputData.getInt(WidgetStockItem.decryptString(""), AppWidgetManager.INVALID_APPWIDGET_ID)
                    val ids = WidgetUtil.getAppWidgetIds(context, LargeWidget::class.java).toMutableList()

                    // With no explicit widget id and no placed LargeWidget instances, there is
                    // nothing to refresh, so no connection is made.
                    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID && ids.isEmpty()) {
                        return@withContext Result.success()
                    }
                    @Suppress("UNCHECKED_CAST")
                    val svrList = WidgetUtil.loadWidgetConnections(context)[AppUtil.getBuildType()] as ArrayList<String>?
                    svrList?.shuffle()
                    // Passes the shuffled server list and its first entry to the lookup socket, or
                    // "" when no list exists for the build type. The lookup reply reaches
                    // glbHandler.
                    NetSocketGlb(svrList, 1101, svrList?.getOrNull(0) ?: "", glbHandler).apply { start() }
                    // Suspends until a session callback or disConnectSession completes result.
                    // That completion value becomes the job's outcome.
                    result.await()
                }
                else -> Result.success()
            }
        } catch (e: Throwable) {
            // Any throwable raised while setting up, for example while loading the connection
            // list, is reported as failure.
            Result.failure()
        }
    }

    /**
     * 세션 사용자 확인 후 위젯별 데이터 요청
     */
    private fun getData(): Unit = dataManager.run {
        // An explicit widget id limits the refresh to that widget. Otherwise every placed
        // LargeWidget is refreshed.
        val ids = if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) arrayListOf(widgetId)
        else WidgetUtil.getAppWidgetIds(context, LargeWidget::class.java).toMutableList()
        val m_strUserId = WidgetUtil.getSessionUserId()
        if (m_strUserId.isEmpty()) {
            // With no session user, only an explicitly requested widget gets its cached view and a
            // broadcast. For example, widgetId 7 gives ids [7], so widget 7 is updated and the
            // broadcast carries [7]. A refresh of all widgets just ends.
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
                val remoteView = getView(
                    context,
                    widgetId
                )
                ids.forEach { AppWidgetManager.getInstance(context).updateAppWidget(it, remoteView) }
                applicationContext.sendBroadcast(WidgetUtil.createIntent(context, LargeWidget::class.java, "", ids.toIntArray(), widgetId))
            }
            // Ending here still completes the job with success.
            return disConnectSession()
        }
        if (ids.isEmpty()) return disConnectSession()
        // Inside run, this.session is dataManager's property. Assigning the worker's connected
        // session to it makes the following requests travel over that connection.
        this.session = this@LargeWidgetWorker.session
        setQueryFileLoad(WidgetStockItem.decryptString(""))
        setQueryFileLoad(WidgetStockItem.decryptString(""))
        setOnReceiveTranCompleteListener(this@LargeWidgetWorker)
        // Clears the map before any request is sent, so a leftover id cannot mask completion.
        rqIds.clear()
        ids.forEach { i ->
            requestTrNotice007(i, m_strUserId)
        }
    }

    /**
     * Error 0 means connected and starts the data requests. Any other code closes the session and
     * fails the job.
     */
    private fun onConnected(nError: Int) {
        isConnecting = false
        if (nError == 0) getData() else {
            session.closeSession()
            result.complete(Result.failure())
        }
    }

    private fun onDisconnected() {
        isConnecting = false
        session.closeSession()
        result.complete(Result.failure())
    }

    /**
     * Glb서버 Handler
     */
    private fun completeQueryAddress(msg: Message) {
        // The message object carries the server address chosen by the lookup socket. It is used
        // directly as the connect target.
        serverIp = msg.obj.toString()
        session.connectSession(serverIp, 8951, sessionHandler)
    }

    /**
     * Sends each completed transaction to its handler by transaction id. A null id or an unknown
     * id is ignored.
     */
    override fun onReceiveTranComplete(sTranID: String?, nRqid: Int) = when {
        sTranID == null -> {}
        sTranID == WidgetStockItem.decryptString("") -> receiveTrNotice007(nRqid)
        sTranID == WidgetStockItem.decryptString("") -> receiveTrPiqodisp(sTranID, nRqid)
        else -> {}
    }

    /**
     * 세션 끊어버림
     */
    private fun disConnectSession() {
        // Both closes and exits the session before signalling success, so no more responses reach
        // the listener.
        session.closeSession()
        session.exitNetSession()
        result.complete(Result.success())
    }

    /**
     * 리모트뷰 생성
     */
    fun getView(context: Context, appWidgetId: Int): RemoteViews? {
        // Builds the view once per widget id and returns the cached one after that. The result can
        // be null if LargeWidget.getRemoteView returns null.
        if (!views.containsKey(appWidgetId)) views[appWidgetId] = LargeWidget.getRemoteView(context, appWidgetId)
        return views.get(appWidgetId)
    }

    /**
     * 관심그룹 조회 요청 007
     */
    private fun requestTrNotice007(appWidgetId: Int, m_strUserId: String) {
        dataManager.apply {
            clearInputData(0, WidgetStockItem.decryptString(""))
            clearOutputData(0, WidgetStockItem.decryptString(""))
            val groupSeqNo = WidgetPref.getInterestGroupSeqNo(appWidgetId)
            // A widget without a saved interest group ends the whole session with success, even if
            // requests for earlier widgets were already sent.
            if (groupSeqNo.isNullOrBlank()) {
                disConnectSession()
                return
            }
            // Pushes the widget's cached view before asking for new data.
            clearRemote(context, appWidgetId)
            setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, m_strUserId)
            setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, "")
            setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, "")
            setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, groupSeqNo)
            val rq = requestTranData(WidgetStockItem.decryptString(""))
            // Records which widget this request id belongs to, so the response can be routed back
            // to that widget.
            rqIds[rq] = appWidgetId
        }
    }

    /**
     * 007 응답
     */
    private fun receiveTrNotice007(rqid: Int) {
        // A response whose id is not recorded ends the session. A recorded one is removed and
        // replaced by the follow-up request for the same widget.
        if (rqIds.containsKey(rqid)) {
            val widgetId = rqIds[rqid]
            rqIds.remove(rqid)
            widgetId?.let { id -> requestTrPiqodisp(id) }
        } else {
            disConnectSession()
        }
    }

    /**
     * 007 응답 데이터로 조회 요청
     */
    private fun requestTrPiqodisp(appWidgetId: Int) = dataManager.run {
        clearInputData(0, WidgetStockItem.decryptString(""))
        clearOutputData(0, WidgetStockItem.decryptString(""))
        // Copies each row of the 007 output into the input of the next request. For example, cnt 3
        // copies rows 0, 1 and 2, and the count written below is "3".
        val cnt: Int = getDataCount(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""))
        for (i in 0 until cnt) {
            val s = getDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
            setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i, s)
        }
        setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, WidgetStockItem.decryptString(""))
        setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, cnt.toString())
        val rq = requestTranData(WidgetStockItem.decryptString(""))
        // Maps the new request id to the widget, so rqIds stays non-empty until this reply
        // arrives.
        rqIds[rq] = appWidgetId
    }

    /**
     * 조회 응답 처리 후 위젯 갱신
     */
    private fun receiveTrPiqodisp(sTranID: String, rqid: Int) = dataManager.run {
        if (rqIds.containsKey(rqid)) {
            val nAppWidgetId = rqIds[rqid]
            rqIds.remove(rqid)
            // Reads each output row into one JSONObject in a JSONArray. The array is stored per
            // widget in WidgetPref for LargeWidgetItem to use.
            val cnt = getDataCount(0, sTranID, WidgetStockItem.decryptString(""))
            val result = JSONArray()
            for (i in 0 until cnt) {
                val di = JSONObject()
                val m_strName = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                val m_strIssuCode = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                val m_nPrice = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                val m_bUp = CtlCommon.getAttrForAxis(getDataAttr(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i).toChar())
                val m_nDiff = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                val m_nRate = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                val m_nOrdQty = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                val m_nCHName = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                val m_nBuy = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                val m_nSell = getDataValue(0, sTranID, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), i)
                // If one row fails to serialize, its stack trace is printed and that row is left
                // out. The remaining rows are still added.
                try {
                    di.put("", m_strName)
                    di.put("", m_strIssuCode)
                    di.put("", m_nPrice)
                    di.put("", m_bUp)
                    di.put("", m_nDiff)
                    di.put("", m_nRate)
                    di.put("", m_nOrdQty)
                    di.put("", m_nCHName)
                    di.put("", m_nBuy)
                    di.put("", m_nSell)
                    result.put(di)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            nAppWidgetId?.let { id ->
                WidgetPref.setInterestData(id, result.toString())

                val widgetManager = AppWidgetManager.getInstance(context)
                val svcIntent = Intent(context, LargeWidgetItem::class.java).apply {
                    // Putting the widget id in the data URI makes each widget's service intent
                    // unequal under Intent.filterEquals, so the widgets get separate list
                    // adapters.
                    data = Uri.fromParts(WidgetStockItem.decryptString(""), id.toString(), null)
                    putExtra(WidgetStockItem.decryptString(""), id)
                }
                val listViewId = dc.`ǌ̍ȑʍ`(811642048)
                val remoteView = getView(context, id)?.apply {
                    setRemoteAdapter(listViewId, svcIntent)
                }
                svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
                val intent = Intent(context, LargeWidget::class.java).apply {
                    action = ""
                    putExtra(WidgetStockItem.decryptString(""), id)
                    putExtra(WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""))
                }

                // With request code 0, the same component and the same action, every widget
                // resolves to one shared PendingIntent. FLAG_UPDATE_CURRENT replaces its extras
                // with this call's id. FLAG_MUTABLE lets list items merge their fill-in intents
                // into the template.
                val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

                remoteView?.apply {
                    setPendingIntentTemplate(listViewId, pendingIntent)
                    val dateStr = WidgetUtil.getDateStr(WidgetStockItem.decryptString(""))
                    val timeTextId = dc.`_͏̍ʓǓ`(-1414885706)
                    setTextViewText(timeTextId, dateStr)
                    val bgTopColor = WidgetUtil.getWidgetColor(context, WidgetRes.BG_WIDGET_TOP)
                    val bgColor = WidgetUtil.getWidgetColor(context, WidgetRes.BG_WHITE)
                    val timeColor = WidgetUtil.getWidgetColor(context, WidgetRes.LARGE_TIME)
                    setInt(dc.`ǌ̍ȑʍ`(811642082), WidgetStockItem.decryptString(""), bgColor)
                    setInt(dc.`_͏̍ʓǓ`(-1414885947), WidgetStockItem.decryptString(""), bgTopColor)
                    setTextColor(timeTextId, timeColor)
                    // Pushes the updated view and then tells the list to reload its data. The
                    // adapter therefore reads the interest data saved above.
                    widgetManager.updateAppWidget(id, this)
                    widgetManager.notifyAppWidgetViewDataChanged(id, listViewId)
                }
            }
        }
        // Runs after every response to this transaction. For widgets A and B, the map goes from
        // {r1:A, r2:B} to {r2:B, r3:A}, and so on. Only the last pending reply leaves it empty,
        // which ends the job with success.
        if (rqIds.isEmpty()) disConnectSession()
    }

    private fun clearRemote(context: Context, appWidgetId: Int) {
        // Does nothing when no RemoteViews could be built for the widget.
        val remoteView = getView(context, appWidgetId) ?: return
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteView)
    }
}
