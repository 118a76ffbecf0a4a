/*
 * Background work that fetches a user's interested-stock list for the widget settings screen over
 * a socket session, then reports success or failure to WorkManager. doWork picks a host from the
 * connection list for the current build type, starts a NetSocketGlb lookup, and then suspends on a
 * CompletableDeferred. WorkerGlbHandler receives the lookup reply on the main looper and connects
 * the session. WorkerSessionHandler passes on the connect result, and a successful connect sends
 * one transaction request. The transaction callback publishes rows to
 * WidgetSettingActivity.interestedData and closes the session, and whichever callback completes
 * the deferred first decides the Result.
 */
package com.ixlevia.trade.widget.worker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.valreza.corelib.net.session.NetSocketGlb
import com.valreza.corelib.net.session.SessionHandler
import com.valreza.corelib.net.session.lite.NetSessionLite
import com.valreza.corelib.util.AppUtil
import com.ixlevia.trade.widget.net.WidgetDataManager
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.activity.WidgetSettingActivity
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.lanvatix.engine.data.MVDataManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetSettingWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), MVDataManager.OnReceiveTranCompleteListener {

    companion object {
        const val KEY_USER_ID = ""

        /**
         * Enqueues one unconstrained one-time run that carries userId in its input data; each call
         * adds another independent request.
         */
        fun enqueueRefresh(context: Context, userId: String) {
            val workManager = WorkManager.getInstance(context.applicationContext)
            val request = OneTimeWorkRequestBuilder<WidgetSettingWorker>().apply {
                setConstraints(Constraints.NONE)
                setInputData(workDataOf(KEY_USER_ID to userId))
            }.build()
            workManager.enqueue(request)
        }

        /**
         * Passes session connect and disconnect events, delivered on the main looper, to the
         * worker's private callbacks after the base class has handled them; the worker is read
         * through a WeakReference, and the call is skipped when get() returns null.
         */
        class WorkerSessionHandler(val clazz: WidgetSettingWorker) : SessionHandler(Looper.getMainLooper()) {
            private val widgetSettingWorker = WeakReference(clazz)

            override fun onConnected(nError: Int) {
                super.onConnected(nError)
                widgetSettingWorker.get()?.onConnected((nError))
            }

            override fun onDisconnected(nError: Int) {
                super.onDisconnected(nError)
                widgetSettingWorker.get()?.onDisconnected()
            }
        }

        /**
         * Receives the address-lookup reply from NetSocketGlb on the main looper; only messages
         * whose what is 112022 are forwarded, and any other message is dropped.
         */
        class WorkerGlbHandler(val clazz: WidgetSettingWorker) : Handler(Looper.getMainLooper()) {
            private val widgetSettingWorker = WeakReference(clazz)
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    112022 -> {
                        widgetSettingWorker.get()?.completeQueryAddress(msg)
                    }
                }
            }

        }
    }

    ///< 서버 접속 세션
    private val session by lazy { NetSessionLite.initNetSession(context) }

    ///< 서버 접속 핸들러
    private val sessionHandler = WorkerSessionHandler(this@WidgetSettingWorker)

    ///< 접속 서버 IP
    private lateinit var serverIp: String

    ///< 서버 접속 중 여부
    private var isConnecting = false
    /**
     * Filled from the input data in doWork and sent as the first request field; it stays empty
     * when no ID was supplied.
     */
    private var userId = ""

    ///< 접속과 조회가 끝난 결과
    private val result = CompletableDeferred<Result>()


    /**
     * Runs setup on Dispatchers.IO, then suspends until a callback completes result; any throwable
     * from setup or the await, including a failed cast of the connection list, becomes
     * Result.failure().
     */
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                WidgetPref.init(context)
                userId = inputData.getString(KEY_USER_ID) ?: ""
                val connections = WidgetUtil.loadWidgetConnections(context)[AppUtil.getBuildType()] as ArrayList<String>?
                val connectionType = 1101
                var hostname: String = ""
                if (connections != null) {
                    // Shuffling spreads runs across hosts: with three entries, each has an even
                    // chance of becoming hostname. A null or empty list leaves hostname empty, and
                    // the list is still passed on unchanged.
                    connections.shuffle()
                    if (connections.isNotEmpty()) {
                        hostname = connections[0]
                    }
                }
                // NetSocketGlb gets the whole list, the chosen hostname and glbHandler; its reply
                // arrives later in completeQueryAddress.
                val socketGlb = NetSocketGlb(connections, connectionType, hostname, glbHandler)
                socketGlb.start()
                result.await()
            } catch (e: Throwable) {
                Result.failure()
            }
        }
    }


    /**
     * isConnecting is cleared on either outcome. An error of zero starts the request, and any
     * other code closes the session and fails the work.
     */
    private fun onConnected(error: Int) {
        isConnecting = false
        if (error == 0) {
            getData()
        } else {
            session.closeSession()
            result.complete(Result.failure())
        }
    }

    /**
     * The session, the query file and the listener are set before requestTR, so the request goes
     * out on this session and its completion comes back to onReceiveTranComplete.
     */
    private fun getData() {
        dataManager.session = session
        dataManager.setQueryFileLoad(WidgetStockItem.decryptString(""))
        dataManager.setOnReceiveTranCompleteListener(this)
        requestTR()
    }

    override fun onReceiveTranComplete(sTranID: String?, nRqid: Int) {
        sTranID?.let {
            receiveTR(it)
        }
    }

    // 조회요청
    private fun requestTR() {
        dataManager.clearInputData(0, WidgetStockItem.decryptString("")) //입력 버퍼를 초기화 한다.
        dataManager.clearOutputData(0, WidgetStockItem.decryptString("")) //출력 버퍼를 초기화 한다.

        //전송 데이터 설정
        dataManager.setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, userId)
        dataManager.setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, "")
        dataManager.setDataValue(0, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), 0, "")
        // The request carries the three inputs set above: userId in the first field and blank
        // values in the other two.
        dataManager.requestTranData(WidgetStockItem.decryptString("")) //조회요청
    }

    private fun receiveTR(tranId: String) {

        // Only the matching transaction ID is parsed. Any other ID skips parsing but still reaches
        // disConnectSession, so every completed transaction ends the session.
        if (tranId == WidgetStockItem.decryptString("")) {
            val nRecordCnt = dataManager.getDataCount(0, tranId, WidgetStockItem.decryptString(""))
            val interestedStocks = arrayListOf<List<String>>()
            // Each record becomes a two-value list, so a count of 3 yields three pairs and a count
            // of 0 posts an empty list.
            for (nRecord in 0 until nRecordCnt) {
                val interestedStock = listOf(
                    dataManager.getDataValue(0, tranId, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), nRecord),
                    dataManager.getDataValue(0, tranId, WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""), nRecord),
                )
                interestedStocks.add(interestedStock)
            }
            WidgetSettingActivity.interestedData.setValue(interestedStocks)
        }
        disConnectSession()
    }

    /**
     * A disconnect fails the work; if disConnectSession has already completed result with success,
     * this later failure is ignored by CompletableDeferred.
     */
    private fun onDisconnected() {
        isConnecting = false
        session.closeSession()
        result.complete(Result.failure())
    }

    /**
     * Closes and exits the session, then completes with success; it is reached from receiveTR
     * whether or not any rows were parsed.
     */
    private fun disConnectSession() {
        session.closeSession()
        session.exitNetSession()
        result.complete(Result.success())
    }

    ///< 서버 접속 데이터 매니저
    private var dataManager: WidgetDataManager = WidgetDataManager(context)

    ///< 서버 접속 glb 핸들러
    private val glbHandler = WorkerGlbHandler(this@WidgetSettingWorker)

    // 넘겨 받은 접속 서버 ip로 접속한다.
    private fun completeQueryAddress(msg: Message) {
        // msg.obj is converted to the server IP string, and the session connects to it on port
        // 8951, with sessionHandler receiving the outcome.
        serverIp = msg.obj.toString()
        session.connectSession(serverIp, 8951, sessionHandler)
    }
}
