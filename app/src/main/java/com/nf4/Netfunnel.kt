package com.nf4

import android.app.Activity
import android.content.Context
import com.nf4.enums.CompleteCode
import com.nf4.enums.Control
import com.nf4.enums.LogLevel
import com.nf4.enums.Opcode
import com.nf4.manager.EntryManager
import com.nf4.model.Config
import com.nf4.model.Entry
import com.nf4.model.Work
import com.nf4.network.NetworkRequest
import com.nf4.utils.Constants
import com.nf4.utils.Logger
import com.nf4.utils.Utils
import java.util.concurrent.ConcurrentHashMap

/**
 * Entry point of the NetFUNNEL client: the host calls [initialize] once, then [nfStart] /
 * [nfStartSection] before a guarded action and [nfStop] / [nfStopSection] after it.
 *
 * Keeps one [NetfunnelController] per project-segment, the set of works in progress and the entry
 * (key, IP, port, sticky) of each work, which [EntryManager] also persists per opcode.
 */
object Netfunnel {

    internal var config: Config = Config(
        serverUrl = "",
        errorUrl = "",
        networkTimeout = Constants.NETWORK_TIMEOUT_DEFAULT,
        retryCount = Constants.RETRY_COUNT_DEFAULT,
        printLog = false,
        errorBypass = false,
        useNetfunnelTemplate = true,
        userId = "",
        useNetworkRecoveryMode = false,
        statusBarStyle = null
    )
        private set

    private val controllers = ConcurrentHashMap<Work, NetfunnelController>()
    private val activeWorks = ConcurrentHashMap.newKeySet<Work>()
    private val entries = ConcurrentHashMap<Work, MutableMap<Opcode, Entry>>()

    /**
     * @param host queue server host, optionally with ":port" or a scheme
     * @param path page shown for an anomaly (macro) block, on the same server
     * @param timeout network timeout in ms, kept within 100..10000
     * @param retry retries per request, kept within 0..10
     * @param debug debug build: server errors are reported; otherwise they let the user through
     * @param ssl https instead of http when [host] has no scheme
     * @param logcat print the client's log
     */
    fun initialize(host: String, path: String, timeout: Long, retry: Int, debug: Boolean, ssl: Boolean, logcat: Boolean) {
        val serverUrl = if (host.contains("://")) host else (if (ssl) "https://" else "http://") + host
        val errorUrl = serverUrl.trimEnd('/') + "/" + path.trimStart('/')
        val networkTimeout = timeout.coerceIn(Constants.NETWORK_TIMEOUT_MIN, Constants.NETWORK_TIMEOUT_MAX)
        val retryCount = retry.coerceIn(Constants.RETRY_COUNT_MIN, Constants.RETRY_COUNT_MAX)

        config = config.copy(
            serverUrl = serverUrl,
            errorUrl = errorUrl,
            networkTimeout = networkTimeout,
            retryCount = retryCount,
            printLog = logcat,
            errorBypass = !debug
        )
        Logger.initialize(printLog = logcat)
        if (!Utils.validateUrl(serverUrl)) {
            Logger.logNF4("Invalid server URL. $serverUrl", LogLevel.WARN)
        }
        if (networkTimeout != timeout || retryCount != retry) {
            Logger.logNF4("Out of range settings adjusted. { timeout=$networkTimeout, retry=$retryCount }", LogLevel.WARN)
        }
        NetworkRequest.initialize(
            serverUrl = serverUrl,
            networkTimeout = networkTimeout,
            retryCount = retryCount,
            userId = config.userId
        )
        Logger.logNF4("Initialized ${Constants.NF4_VERSION}. { serverUrl=$serverUrl }", LogLevel.DEBUG)
    }

    fun nfStart(projectKey: String, segmentKey: String, callback: NetfunnelCallback, activity: Activity) {
        start(projectKey, segmentKey, callback, activity, Control.BASIC)
    }

    fun nfStartSection(projectKey: String, segmentKey: String, callback: NetfunnelCallback, activity: Activity) {
        start(projectKey, segmentKey, callback, activity, Control.SECTION)
    }

    fun nfStop(projectKey: String, segmentKey: String, completeCallback: NetfunnelCompleteCallback) {
        stop(projectKey, segmentKey, completeCallback)
    }

    fun nfStopSection(projectKey: String, segmentKey: String, completeCallback: NetfunnelCompleteCallback) {
        stop(projectKey, segmentKey, completeCallback)
    }

    private fun start(projectKey: String, segmentKey: String, callback: NetfunnelCallback, activity: Activity, type: Control) {
        val work = Work(projectKey = projectKey, segmentKey = segmentKey)
        // A work already in progress is not started twice.
        if (!activeWorks.add(work)) {
            Logger.logNF4("Work already in progress. { control=$type, work=$work }", LogLevel.WARN)
            return
        }
        NetfunnelController(projectKey, segmentKey, callback, type, activity).start()
    }

    private fun stop(projectKey: String, segmentKey: String, completeCallback: NetfunnelCompleteCallback) {
        val controller = getController(projectKey, segmentKey)
        if (controller == null) {
            Logger.logNF4("No work to stop. { projectKey=$projectKey, segmentKey=$segmentKey }", LogLevel.WARN)
            completeCallback.onComplete(CompleteCode.FAILURE.code, CompleteCode.FAILURE.message)
            return
        }
        controller.stop(completeCallback)
    }

    internal fun setController(projectKey: String, segmentKey: String, controller: NetfunnelController) {
        controllers[Work(projectKey, segmentKey)] = controller
    }

    internal fun getController(projectKey: String, segmentKey: String): NetfunnelController? =
        controllers[Work(projectKey, segmentKey)]

    internal fun removeController(projectKey: String, segmentKey: String) {
        controllers.remove(Work(projectKey, segmentKey))
    }

    internal fun removeActiveWork(projectKey: String, segmentKey: String) {
        activeWorks.remove(Work(projectKey, segmentKey))
    }

    /** The entry of the work: the refreshed one (5003) if any, else the issued/renewed one. */
    internal fun getEntry(projectKey: String, segmentKey: String): Entry? =
        entries[Work(projectKey, segmentKey)]?.let { it[Opcode.REFRESH_KEY] ?: it[Opcode.RENEW_KEY] }

    internal fun setEntry(context: Context, projectKey: String, segmentKey: String, entry: Entry, entryKey: Opcode) {
        entries.getOrPut(Work(projectKey, segmentKey)) { ConcurrentHashMap() }[entryKey] = entry
        EntryManager.saveEntry(context, projectKey, segmentKey, entry, entryKey)
    }

    /** Without a context the controller's activity is used to reach the stored copy. */
    internal fun removeEntry(projectKey: String, segmentKey: String, opcode: Opcode, context: Context?) {
        entries[Work(projectKey, segmentKey)]?.remove(opcode)
        val ctx = context ?: getController(projectKey, segmentKey)?.activity ?: return
        EntryManager.deleteEntry(ctx, projectKey, segmentKey, opcode)
    }
}
