/*
 * Refreshes every placed SmallWidget with stock quote data inside a WorkManager job. doWork starts
 * a NetSocketGlb lookup and then suspends on the result deferred. WorkerGlbHandler delivers the
 * looked-up address, which opens the lite session; WorkerSessionHandler reports the connect.
 * getData then sends one transaction per widget through WidgetDataManager and records each request
 * id in rqIds. Each response comes back through onReceiveTranComplete to receiveTR, which fills
 * and pushes the RemoteViews. The job ends the first time result is completed: with success once
 * no request is pending or nothing needs loading, or with failure on a connect error or a
 * disconnect.
 */
package com.ixlevia.trade.widget.worker

import android.appwidget.AppWidgetManager
import android.content.Context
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
import com.ixlevia.trade.R
import com.ixlevia.trade.widget.net.WidgetDataManager
import com.ixlevia.trade.widget.util.WidgetFluctuation
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetRes
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.ixlevia.trade.widget.view.widget.SmallWidget
import com.lanvatix.engine.data.MVDataManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SmallWidgetWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params),
    MVDataManager.OnReceiveTranCompleteListener {

    /**
     * Widget id taken from the input data. Zero means the job refreshes every SmallWidget id found
     * on the home screen, not one widget.
     */
    private var widgetId: Int = 0
    private var isConnecting = false
    private lateinit var serverIp: String

    /**
     * Maps each pending request id to the widget it was sent for. The job finishes once this map
     * is empty again.
     */
    private val rqIds = HashMap<Int, Int>()
    /**
     * Per-worker cache of RemoteViews, filled only by getView.
     */
    private val views = HashMap<Int, RemoteViews>()

    private var dataManager: WidgetDataManager = WidgetDataManager(context)
    /**
     * Built on first use, which is the connect in completeQueryAddress. Every later step uses that
     * same connected instance.
     */
    private val session: NetSessionLite by lazy {
        NetSessionLite.initNetSession(context)
    }

    /**
     * Runs on the IO dispatcher. All network callbacks arrive later on the main looper through the
     * two handlers.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Only the one action key is handled. Any other or missing action falls through to
            // success without touching the network.
            when (inputData.getString(WidgetStockItem.IiiIIIiiii(""))) {
                WidgetStockItem.IiiIIIiiii("") -> {
                    WidgetPref.init(context)

                    widgetId = inputData.getInt(WidgetStockItem.IiiIIIiiii(""), 0)
                    val ids = WidgetUtil.getAppWidgetIds(context, SmallWidget::class.java)
                        .toMutableList()

                    // There is neither a requested id nor any placed widget, so there is nothing
                    // to draw.
                    if (widgetId == 0 && ids.isEmpty()) {
                        return@withContext Result.success()
                    }

                    val type = AppUtil.getBuildType()
                    // The cast gives null when the build type has no entry. In that case
                    // serverAddress falls back to an empty string and NetSocketGlb receives a null
                    // list.
                    val list =
                        WidgetUtil.loadWidgetConnections(context)[type] as ArrayList<String>?
                    list?.shuffle()

                    val serverAddress =
                        if (!list.isNullOrEmpty()) list[0]
                        else ""

                    val socket = NetSocketGlb(list, 1101, serverAddress, glbHandler)
                    socket.start()
                    // Suspends until onConnected, onDisconnected or disConnectSession completes
                    // result. Only the first completion counts, because CompletableDeferred
                    // ignores later complete calls.
                    return@withContext result.await()
                }
            }
            Result.success()
        } catch (throwable: Throwable) {
            Result.failure()
        }
    }

    /**
     * Called only after a successful connect. It builds the target list: [widgetId] when one was
     * given, otherwise all SmallWidget ids.
     */
    private fun getData() {
        val appWidgetIds = mutableListOf<Int>()
        if (widgetId != 0) appWidgetIds.add(widgetId)
        else appWidgetIds.addAll(WidgetUtil.getAppWidgetIds(context, SmallWidget::class.java).toList())

        // 로그인이 되어있지 않으면 기본 레이아웃에 노출
        if (WidgetUtil.getSessionUserId().isEmpty()) {
            // The default layout and the broadcast are sent only for an explicitly requested
            // widget. A refresh of all widgets while logged out just ends the job.
            if (widgetId != 0) {
                val remoteView = getView(context, widgetId)
                appWidgetIds.forEach {
                    AppWidgetManager.getInstance(context)
                        .updateAppWidget(it, remoteView)
                }
                applicationContext.sendBroadcast(
                    WidgetUtil.createIntent(
                        context,
                        SmallWidget::class.java,
                        "",
                        appWidgetIds.toIntArray(),
                        widgetId
                    )
                )
            }
            // Ends the job with success even though no data was loaded.
            return disConnectSession()
        }

        if (appWidgetIds.isEmpty())
            return disConnectSession()

        // Wires the connected session and this worker as listener into the data manager before any
        // request goes out. receiveTR relies on this listener.
        dataManager.apply {
            this.session = this@SmallWidgetWorker.session
            setQueryFileLoad(WidgetStockItem.IiiIIIiiii(""))
            setOnReceiveTranCompleteListener(this@SmallWidgetWorker)
        }
        // Clears ids left from earlier rounds, so the emptiness check in receiveTR reflects only
        // the requests made below.
        rqIds.clear()

        appWidgetIds.forEach {
            requestTR(it)
        }
    }

    /**
     * Sends one transaction for a single widget and remembers which widget it belongs to.
     */
    private fun requestTR(appWidgetId: Int) {
        // Input and output blocks are reset before each request because the same data manager is
        // reused for every widget.
        dataManager.apply {
            clearInputData(0, WidgetStockItem.IiiIIIiiii(""))
            clearOutputData(0, WidgetStockItem.IiiIIIiiii(""))
        }

        val code = WidgetPref.getItemCode(appWidgetId)
        // A widget with no saved item code closes the session and completes result with success.
        // This happens even if requests for other widgets are still pending.
        if (code.isNullOrBlank()) {
            disConnectSession()
            return
        }

        // Pushes a freshly built view from SmallWidget.getRemoteView before the request goes out.
        clearRemote(context, appWidgetId)

        dataManager.setDataValue(
            0,
            WidgetStockItem.IiiIIIiiii(""),
            WidgetStockItem.IiiIIIiiii(""),
            WidgetStockItem.IiiIIIiiii(""),
            0,
            WidgetStockItem.IiiIIIiiii("")
        )
        dataManager.setDataValue(
            0,
            WidgetStockItem.IiiIIIiiii(""),
            WidgetStockItem.IiiIIIiiii(""),
            WidgetStockItem.IiiIIIiiii(""),
            0,
            WidgetStockItem.IiiIIIiiii("")
        )
        // The third input value carries this widget's item code. The two calls above set fixed
        // keys.
        dataManager.setDataValue(
            0,
            WidgetStockItem.IiiIIIiiii(""),
            WidgetStockItem.IiiIIIiiii(""),
            WidgetStockItem.IiiIIIiiii(""),
            0,
            code
        )

        val rqId = dataManager.requestTranData(WidgetStockItem.IiiIIIiiii(""))
        // This lets receiveTR route the response back to the right widget id.
        rqIds[rqId] = appWidgetId
    }

    /**
     * Looks up the widget for rqId and removes it from the pending map. It then reads the output
     * fields and renders them into a new RemoteViews.
     */
    private fun receiveTR(tranId: String, rqId: Int) {
        if (rqIds.contains(rqId)) {
            val appWidgetId = rqIds[rqId]
            rqIds.remove(rqId)
            val code = dataManager.getDataValue(
                0,
                tranId,
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                0
            )
            val name = dataManager.getDataValue(
                0,
                tranId,
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                0
            )
            val price = dataManager.getDataValue(
                0,
                tranId,
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                0
            )
            // The attribute comes back as a number that is turned into a character for
            // getAttrForAxis. For example, 50 becomes '2'.
            val attr = dataManager.getDataAttr(
                0,
                tranId,
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                0
            ).toInt()
            val trend = CtlCommon.getAttrForAxis(attr.toChar())
            val change = dataManager.getDataValue(
                0,
                tranId,
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                0
            )
            val rate = dataManager.getDataValue(
                0,
                tranId,
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                0
            )
            val volume = dataManager.getDataValue(
                0,
                tranId,
                WidgetStockItem.IiiIIIiiii(""),
                WidgetStockItem.IiiIIIiiii(""),
                0
            )

            // A response whose rqId was not pending skips rendering, but it still reaches the
            // emptiness check at the end.
            if (appWidgetId != null) {
                // Saves the item code returned by the response for this widget.
                WidgetPref.setItemCode(appWidgetId, code!!)
                val remoteView = SmallWidget.getRemoteView(context, appWidgetId)

                // The first digit of the axis attribute is the fluctuation status code
                val trendValue = trend.toString()[0].toString().toByte()
                // A RISE status gets one label, a FALL status another, and any other status a
                // third.
                val trendText =
                    when (WidgetUtil.getFluctuationStatus(trendValue)) {
                        WidgetFluctuation.RISE -> WidgetStockItem.IiiIIIiiii("")
                        WidgetFluctuation.FALL -> WidgetStockItem.IiiIIIiiii("")
                        else -> WidgetStockItem.IiiIIIiiii("")
                    }
                // Price, volume and change are formatted with CtlCommon.decimalPoint. The rate is
                // then given a percent sign and a symbol chosen by the same fluctuation status.
                val priceText = CtlCommon.decimalPoint(price)
                val volumeText = CtlCommon.decimalPoint(volume)
                val changeText = CtlCommon.decimalPoint(change)
                val rateText = WidgetUtil.getPerAndSymbol(
                    CtlCommon.decimalPoint(rate),
                    WidgetUtil.getFluctuationStatus(trendValue)
                )

                remoteView.apply {
                    setTextViewText(
                        R.id.txtDate,
                        WidgetUtil.getDateStr(WidgetStockItem.IiiIIIiiii(""))
                    )
                    setTextViewText(R.id.txtName, name)
                    setTextViewText(R.id.txtPrice, priceText)
                    setTextViewText(R.id.txtRate, rateText)
                    setTextViewText(R.id.txtVolume, volumeText)
                    setTextViewText(R.id.txtChange, changeText)
                    setTextViewText(R.id.txtTrend, trendText)

                    val bgWhiteColor =
                        WidgetUtil.getWidgetColor(context, WidgetRes.BG_WHITE)
                    val smallTimeColor =
                        WidgetUtil.getWidgetColor(context, WidgetRes.SMALL_TIME)
                    val smallNameColor =
                        WidgetUtil.getWidgetColor(context, WidgetRes.SMALL_NAME)
                    val smallVolumeTitleColor =
                        WidgetUtil.getWidgetColor(context, WidgetRes.SMALL_VOLUME_TITLE)
                    val smallVolumeColor =
                        WidgetUtil.getWidgetColor(context, WidgetRes.SMALL_VOLUME)
                    val searchResId =
                        WidgetUtil.getWidgetImg(WidgetRes.STROKE_SEARCH)
                    val refreshResId =
                        WidgetUtil.getWidgetImg(WidgetRes.STROKE_REFRESH)
                    // RISE maps to STOCK_RED and FALL to STOCK_BLUE; anything else uses
                    // STOCK_NOCHANGE. The rate, change, trend and price-rate title all share this
                    // color.
                    val fluctuationColor =
                        when (WidgetUtil.getFluctuationStatus(trendValue)) {
                            WidgetFluctuation.RISE ->
                                WidgetUtil.getWidgetColor(context, WidgetRes.STOCK_RED)
                            WidgetFluctuation.FALL ->
                                WidgetUtil.getWidgetColor(context, WidgetRes.STOCK_BLUE)
                            else ->
                                WidgetUtil.getWidgetColor(context, WidgetRes.STOCK_NOCHANGE)
                        }

                    setInt(R.id.widgetContainer, WidgetStockItem.IiiIIIiiii(""), bgWhiteColor)
                    setInt(R.id.imgRefresh, WidgetStockItem.IiiIIIiiii(""), refreshResId)
                    setInt(R.id.imgSearch, WidgetStockItem.IiiIIIiiii(""), searchResId)
                    setTextColor(R.id.txtDate, smallTimeColor)
                    setTextColor(R.id.txtName, smallNameColor)
                    setTextColor(R.id.txtTitlePriceRate, fluctuationColor)
                    setTextColor(R.id.txtRate, fluctuationColor)
                    setTextColor(R.id.txtChange, fluctuationColor)
                    setTextColor(R.id.txtTrend, fluctuationColor)
                    setTextColor(R.id.txtTitleVolume, smallVolumeTitleColor)
                    setTextColor(R.id.txtTitleChange, smallVolumeTitleColor)
                    setTextColor(R.id.txtTitleTrend, smallVolumeColor)
                    setTextColor(R.id.txtVolumeUnit, smallVolumeColor)
                }

                // Replaces the widget's whole view with the filled RemoteViews.
                AppWidgetManager.getInstance(context)
                    .updateAppWidget(appWidgetId, remoteView)
            }
        }
        // Once the last pending response has been handled, the session is closed and the job
        // succeeds.
        if (rqIds.isEmpty()) disConnectSession()
    }

    /**
     * An nError of 0 continues to getData. Any other value closes the session and fails the job.
     */
    private fun onConnected(nError: Int) {
        isConnecting = false
        if (nError == 0) getData() else {
            session.closeSession()
            result.complete(Result.failure())
        }
    }

    /**
     * Any disconnect completes result with failure. If result was already completed with success,
     * that earlier outcome stands.
     */
    private fun onDisconnected() {
        isConnecting = false
        session.closeSession()
        result.complete(Result.failure())
    }

    /**
     * msg.obj holds the looked-up address. It is kept in serverIp and used to open the session
     * with sessionHandler.
     */
    private fun completeQueryAddress(msg: Message) {
        serverIp = msg.obj.toString()
        session.connectSession(serverIp, 8951, sessionHandler)
    }

    /**
     * Callbacks with a null transaction id are dropped.
     */
    override fun onReceiveTranComplete(sTranID: String?, nRqid: Int) {
        sTranID?.let {
            receiveTR(it, nRqid)
        }
    }

    /**
     * Closes and exits the session, then completes the job with success. It is called both on
     * normal completion and on the early-exit paths.
     */
    private fun disConnectSession() {
        session.apply {
            closeSession()
            exitNetSession()
        }
        result.complete(Result.success())
    }

    /**
     * Builds the view for a widget once and returns the cached instance on later calls within this
     * worker.
     */
    fun getView(context: Context, appWidgetId: Int): RemoteViews? {
        if (!views.contains(appWidgetId)) {
            views[appWidgetId] = SmallWidget.getRemoteView(context, appWidgetId)
        }
        return views[appWidgetId]
    }

    private fun clearRemote(context: Context, appWidgetId: Int) {
        val remoteViews = SmallWidget.getRemoteView(context, appWidgetId)
        AppWidgetManager.getInstance(context)
            .updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * These are initialized during construction in declaration order, so they exist before doWork
     * creates the socket and the session.
     */
    private val sessionHandler = WorkerSessionHandler(this@SmallWidgetWorker)
    private val glbHandler = WorkerGlbHandler(this@SmallWidgetWorker)
    private val result = CompletableDeferred<Result>()

    companion object {

        // Forwards messages from the main looper to the worker through a weak reference. Messages
        // are dropped when that reference is empty, and only what 112022 is handled.
        class WorkerGlbHandler(val clazz: SmallWidgetWorker) :
            Handler(Looper.getMainLooper()) {

            private val smallWidgetWorker: WeakReference<SmallWidgetWorker>

            init {
                smallWidgetWorker = WeakReference(clazz)
            }

            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    112022 -> {
                        smallWidgetWorker.get()?.completeQueryAddress(msg)
                    }
                }
            }
        }

        // Calls the SessionHandler base method first and then forwards connect and disconnect
        // events to the worker, if the weak reference is still set.
        class WorkerSessionHandler(
            val clazz: SmallWidgetWorker
        ) : SessionHandler(Looper.getMainLooper()) {
            private val smallWidgetWorker: WeakReference<SmallWidgetWorker> = WeakReference(clazz)

            override fun onConnected(nError: Int) {
                super.onConnected(nError)
                smallWidgetWorker.get()?.onConnected(nError)
            }

            override fun onDisconnected(nError: Int) {
                super.onDisconnected(nError)
                smallWidgetWorker.get()?.onDisconnected()
            }
        }
    }
}
