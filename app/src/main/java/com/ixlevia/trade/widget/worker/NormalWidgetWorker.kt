/*
 * Refreshes every NormalWidget instance, or a single one, from two chained server requests inside
 * a WorkManager job. doWork picks a server list for the build type and starts a NetSocketGlb
 * lookup, then suspends on `result`. The lookup reply arrives through WorkerGlbHandler and opens
 * the session, and WorkerSessionHandler's connect callback starts getData. getData sends one
 * request per widget. Each reply triggers a follow-up request for the same widget, and the second
 * reply redraws that widget. `rqIds` tracks the outstanding requests, and the job ends through
 * disConnectSession or a failure path that completes `result`.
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
import com.ixlevia.trade.widget.view.widget.NormalWidget
import com.ixlevia.trade.widget.view.widget.NormalWidgetItem
import com.lanvatix.engine.data.MVDataManager
import com.lanririo.dc

import java.lang.ref.WeakReference

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own transaction listener, so WidgetDataManager replies come back through
 * onReceiveTranComplete on this instance.
 */
class NormalWidgetWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params),
    MVDataManager.OnReceiveTranCompleteListener {
    companion object {
        /**
         * Forwards session connect and disconnect events to the worker on the main looper, after
         * the base class has handled them.
         */
        class WorkerSessionHandler(val clazz: NormalWidgetWorker) : SessionHandler(Looper.getMainLooper()) {
            private val normalWidgetWorker = WeakReference(clazz)
            override fun onConnected(nError: Int) {
                super.onConnected(nError)
                normalWidgetWorker.get()?.onConnected(nError)
            }

            override fun onDisconnected(nError: Int) {
                super.onDisconnected(nError)
                normalWidgetWorker.get()?.onDisconnected()
            }
        }

        /**
         * Receives the reply of the NetSocketGlb lookup on the main looper and passes it to
         * completeQueryAddress.
         */
        class WorkerGlbHandler(val clazz: NormalWidgetWorker) : Handler(Looper.getMainLooper()) {
            private val normalWidgetWorker = WeakReference(clazz)
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // server address lookup finished
                    112022 -> normalWidgetWorker.get()?.completeQueryAddress(msg)
                }
            }
        }
    }

    /**
     * Maps each pending request id to the widget id it serves; an empty map after a second-stage
     * reply means all work is done.
     */
    private val rqIds: HashMap<Int, Int> = HashMap()
    /**
     * Per-widget RemoteViews cache filled by getView, so every step edits and pushes the same
     * object for a widget.
     */
    private val views: HashMap<Int, RemoteViews?> = HashMap()
    private var dataManager = WidgetDataManager(context)
    private var widgetId: Int = 0
    private var isConnecting = false
    private lateinit var serverIp: String
    /**
     * Created on first use, which happens in completeQueryAddress or in a close call on a failure
     * path.
     */
    private val session by lazy {
        NetSessionLite.initNetSession(context)
    }
    private val sessionHandler = WorkerSessionHandler(this)

    private val glbHandler = WorkerGlbHandler(this)
    /**
     * Suspends doWork until a callback completes it; only the first complete() call takes effect,
     * so later completions are ignored.
     */
    private val result = CompletableDeferred<Result>()

    /**
     * Runs on the IO dispatcher, while the network callbacks arrive on the main looper and
     * complete `result` from there.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Only the single matching action starts a refresh; any other value falls through to
            // an immediate success.
            val action = inputData.getString(WidgetStockItem.IiiIIIiiii(""))
            when (action) {
                WidgetStockItem.IiiIIIiiii("") -> {
                    WidgetPref.init(context)
                    widgetId = inputData.getInt(WidgetStockItem.IiiIIIiiii(""), 0)
                    val ids = WidgetUtil.getAppWidgetIds(context, NormalWidget::class.java).toMutableList()
                    // Proceeds when either a specific widget was requested or at least one
                    // NormalWidget is placed.
                    if (widgetId != 0 || ids.isNotEmpty()) {
                        val hashMap = WidgetUtil.loadWidgetConnections(context)
                        // Server lists are keyed by build type; a missing entry leaves
                        // serviceInfos null.
                        val serviceInfos = hashMap[AppUtil.getBuildType()]
                        if (serviceInfos != null) {
                            // Shuffling spreads load across servers, because index 0 becomes the
                            // preferred server.
                            serviceInfos.shuffle()
                        }

                        val server =
                            if (serviceInfos != null && serviceInfos.isNotEmpty()) {
                                serviceInfos[0]
                            } else {
                                ""
                            }

                        // The lookup runs asynchronously and its result comes back through
                        // glbHandler.
                        NetSocketGlb(serviceInfos, 1101, server, glbHandler).start()
                        // Returns whatever the session callbacks later complete, either success
                        // from disConnectSession or failure on a connect error.
                        return@withContext result.await()
                    }
                }
            }
            Result.success()
        } catch (e: Throwable) {
            Result.failure()
        }
    }

    private fun getData() {
        val ids = ArrayList<Int>()
        // A nonzero widgetId limits the refresh to that widget, otherwise all placed NormalWidget
        // ids are used.
        if (widgetId != 0) {
            ids.add(widgetId)
        } else {
            ids.addAll(WidgetUtil.getAppWidgetIds(context, NormalWidget::class.java).toList())
        }

        val id = WidgetUtil.getSessionUserId()
        // An empty session user id means no request can be made.
        if (id.isEmpty()) {
            // In that case only an explicitly requested widget gets its cached view pushed and an
            // update broadcast; a refresh of all widgets just ends.
            if(widgetId != 0){
                val view = getView(context, widgetId)
                ids.forEach {
                    AppWidgetManager.getInstance(context).updateAppWidget(it, view)
                }

                applicationContext.sendBroadcast(
                    WidgetUtil.createIntent(
                        context,
                        NormalWidget::class.java,
                        "",
                        ids.toIntArray(),
                        widgetId
                    )
                )
            }
            return disConnectSession()
        }

        if (ids.isEmpty()) {
            return disConnectSession()
        }

        // Binds the live session and registers this worker for replies before any request is sent.
        dataManager.apply {
            this.session = this@NormalWidgetWorker.session
            setQueryFileLoad(WidgetStockItem.IiiIIIiiii(""))
            setQueryFileLoad(WidgetStockItem.IiiIIIiiii(""))
            setOnReceiveTranCompleteListener(this@NormalWidgetWorker)
        }
        rqIds.clear()
        // One first-stage request per widget, each recorded in rqIds.
        ids.forEach {
            requestTrNotice007(it, id)
        }
    }

    /**
     * Error code 0 means connected; any other code closes the session and fails the job.
     */
    private fun onConnected(errNo: Int) {
        isConnecting = false
        if (errNo == 0) {
          getData()
        } else{
            session.closeSession()
            result.complete(Result.failure())
        }
    }

    /**
     * A disconnect at any stage fails the job, unless `result` was already completed.
     */
    private fun onDisconnected() {
        isConnecting = false
        session.closeSession()
        result.complete(Result.failure())
    }

    private fun completeQueryAddress(msg: Message) {
        serverIp = msg.obj.toString()
        // Connects to the address returned by the lookup; sessionHandler then receives
        // onConnected.
        session.connectSession(serverIp, 8951, sessionHandler)
    }

    /**
     * Dispatches by transaction id. A null id or an unmatched id is ignored, which leaves the job
     * waiting.
     */
    override fun onReceiveTranComplete(sTranID: String?, nRqid: Int) {
        if (sTranID != null) {
            when (sTranID) {
                WidgetStockItem.IiiIIIiiii("") -> {
                    receiveTrNotice007(nRqid)
                }
                WidgetStockItem.IiiIIIiiii("") -> {
                    receiveTrPiqodisp(sTranID, nRqid)
                }
            }
        }
    }

    /**
     * Closes and exits the session, then reports success.
     */
    private fun disConnectSession() {
        session.closeSession()
        session.exitNetSession()
        result.complete(Result.success())
    }

    fun getView(context: Context, appWidgetId: Int): RemoteViews? {
        // containsKey also caches a null view, so a widget whose view could not be built is not
        // retried.
        if (!views.containsKey(appWidgetId))
            views[appWidgetId] = NormalWidget.getRemoteView(context, appWidgetId)
        return views[appWidgetId]
    }

    /**
     * Clears the previous input and output for the transaction, because one dataManager is reused
     * for every widget.
     */
    private fun requestTrNotice007(appWidgetId: Int, userId: String) {
        dataManager.clearInputData(0, WidgetStockItem.IiiIIIiiii(""))
        dataManager.clearOutputData(0, WidgetStockItem.IiiIIIiiii(""))
        val interestGroupSeqNo = WidgetPref.getInterestGroupSeqNo(appWidgetId)
        // Only widgets with a stored interest group are queried; a widget without one ends the
        // whole job through disConnectSession.
        if (interestGroupSeqNo?.isNotBlank() == true) {
            // Pushes the cached view first, so the widget redraws before the new data arrives.
            clearRemote(context, appWidgetId)
            dataManager.setDataValue(0, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), 0, userId)
            dataManager.setDataValue(0, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), 0, "")
            dataManager.setDataValue(0, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), 0, "")
            dataManager.setDataValue(
                0,
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                0,
                interestGroupSeqNo
            )
            // The returned request id links the reply back to this widget.
            val rqId = dataManager.requestTranData(WidgetStockItem.IiiIIIiiii(""))
            rqIds[rqId] = appWidgetId
        } else {
            disConnectSession()
        }
    }

    /**
     * Chains to the second request for the same widget. An unknown request id ends the job.
     */
    private fun receiveTrNotice007(rqId: Int) {
        if (rqIds.containsKey(rqId)) {
            val widgetId = rqIds[rqId]
            rqIds.remove(rqId)
            widgetId?.let {
                requestTrPiqodisp(it)
            }
        } else {
            disConnectSession()
        }
    }


    /**
     * Builds the second request from the first reply. rqIds keeps one entry per widget because the
     * new id replaces the one removed by the caller.
     */
    private fun requestTrPiqodisp(appWidgetId: Int) {
        dataManager.apply{
            clearInputData(0, WidgetStockItem.IiiIIIiiii(""))
            clearOutputData(0, WidgetStockItem.IiiIIIiiii(""))
            val rowCount = getDataCount(0, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""))
            for (i in 0 until rowCount) {
                val data = getDataValue(0, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                setDataValue(0, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i, data)
            }
            setDataValue(0, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), 0, WidgetStockItem.IiiIIIiiii(""))
            setDataValue(0, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), 0, rowCount.toString())
            rqIds[requestTranData(WidgetStockItem.IiiIIIiiii(""))] = appWidgetId
        }
    }

    /**
     * Converts the reply rows into a JSON array, stores it for the list item views, and redraws
     * the widget.
     */
    private fun receiveTrPiqodisp(tranId: String, rqId: Int) {
        if (rqIds.containsKey(rqId)) {
            val widgetId = rqIds[rqId]
            rqIds.remove(rqId)
            val rowCount = dataManager.getDataCount(0, tranId, WidgetStockItem.IiiIIIiiii(""))
            val infos = JSONArray()
            for (i in 0 until rowCount) {
                val jsonObject = JSONObject()
                var symbol = ""
                var market = ""
                var dateTime = ""
                var close = ""
                var high = ""
                var low = ""
                var open = ""
                var currentPrice = ""
                var diff = ""
                var tendency = 0
                dataManager.apply {
                    symbol = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    market = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    dateTime = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    open = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    high = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    low = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    close = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    currentPrice = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    diff = getDataValue(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)
                    val attr = getDataAttr(0, tranId, WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""), i)

                    // The attribute string is parsed as an integer character code; a non-numeric
                    // value throws NumberFormatException, which nothing in this method catches.
                    tendency = CtlCommon.getAttrForAxis(attr.toInt().toChar())
                }

                // A failed put only skips that row; the other rows are still added.
                try {
                    jsonObject.put("", symbol)
                    jsonObject.put("", market)
                    jsonObject.put("", dateTime)
                    jsonObject.put("", open)
                    jsonObject.put("", high)
                    jsonObject.put("", low)
                    jsonObject.put("", close)
                    jsonObject.put("", currentPrice)
                    jsonObject.put("", diff)
                    jsonObject.put("", tendency)

                    infos.put(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The stored JSON is the data that the NormalWidgetItem list reads after the notify
            // call below.
            widgetId?.let { id ->
                WidgetPref.setInterestData(id, infos.toString())
                val widgetManager = AppWidgetManager.getInstance(context)
                val intent = Intent(context, NormalWidgetItem::class.java)
                // Widget-specific data gives each widget a distinct intent, because
                // Intent.filterEquals ignores extras.
                intent.data = Uri.fromParts(WidgetStockItem.IiiIIIiiii(""), "$id", null)
                intent.putExtra(WidgetStockItem.IiiIIIiiii(""), id)
                val views = getView(context, id)
                val listId = dc.`_͏̍ʓǓ`(-1414886589)
                views?.setRemoteAdapter(listId, intent)

                intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

                val trampolineIntent = Intent(context, NormalWidget::class.java).apply {
                    action = ""
                    putExtra(WidgetStockItem.IiiIIIiiii(""), id)
                    putExtra(WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""))
                }

                // FLAG_MUTABLE is needed so that item fill-in intents can be merged into this
                // template.
                val trampolinePendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    trampolineIntent,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                views?.let { remoteViews ->
                    val colorBgTop = WidgetUtil.getWidgetColor(context, WidgetRes.BG_WIDGET_TOP)
                    val colorBgWhite = WidgetUtil.getWidgetColor(context, WidgetRes.BG_WHITE)
                    val colorTime = WidgetUtil.getWidgetColor(context, WidgetRes.NORMAL_TIME)

                    remoteViews.setInt(dc.`_͏̍ʓǓ`(-1414886559), WidgetStockItem.IiiIIIiiii(""), colorBgWhite)

                    val title = dc.`ǎ̌ʍ̎`(1523335831)
                    remoteViews.setInt(title, WidgetStockItem.IiiIIIiiii(""), colorBgTop)

                    val time = dc.`_͏̍ʓǓ`(-1414885706)
                    remoteViews.setTextColor(time, colorTime)

                    remoteViews.setPendingIntentTemplate(
                        listId,
                        trampolinePendingIntent
                    )
                    remoteViews.setTextViewText(time, WidgetUtil.getDateStr(WidgetStockItem.IiiIIIiiii("")))

                    // Pushes the whole view first, then notifyAppWidgetViewDataChanged makes the
                    // list reload its items.
                    widgetManager.updateAppWidget(id, views)
                    widgetManager.notifyAppWidgetViewDataChanged(id, listId)
                }

            }
        }
        // Once no requests remain outstanding, the session is closed and the job succeeds.
        if (rqIds.isEmpty()) disConnectSession()
    }

    /**
     * Re-applies the cached view without changing it.
     */
    private fun clearRemote(context: Context, appWidgetId: Int) {
        getView(context, appWidgetId)?.let { remoteViews ->
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews)
        }
    }
}
