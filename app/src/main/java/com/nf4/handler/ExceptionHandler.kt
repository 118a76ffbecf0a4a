package com.nf4.handler

import android.app.Activity
import com.nf4.Netfunnel
import com.nf4.NetfunnelCallback
import com.nf4.NetfunnelCompleteCallback
import com.nf4.NetfunnelController
import com.nf4.NetfunnelWebView
import com.nf4.enums.Code
import com.nf4.enums.CompleteCode
import com.nf4.enums.LogLevel
import com.nf4.enums.Opcode
import com.nf4.exception.NetfunnelException
import com.nf4.utils.Logger
import com.nf4.utils.Utils
import io.ktor.client.plugins.HttpRequestTimeoutException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * Internal utility object responsible for handling exceptions that occur during Netfunnel operations.
 *
 * This object centralizes error reporting and recovery strategies for different operation codes 
 * and exception types, ensuring structured error handling across the SDK.
 */
internal object ExceptionHandler {

    /**
     * Handles exceptions that occur during a Netfunnel request.
     *
     * @param e The exception that occurred.
     * @param message The prefix message for the log entry.
     * @param projectKey Unique identifier for your organization's project.
     * @param segmentKey Key that identifies the action or event.
     * @param activity Android activity scoping this operation.
     * @param callback [NetfunnelCallback] instance to trigger if a terminal error occurs.
     * @param controller (Optional) [NetfunnelController] instance to cancel jobs.
     * @param webView (Optional) [NetfunnelWebView] instance to finalize.
     */
    internal fun handleException(e: Exception, message: String, projectKey: String, segmentKey: String, activity: Activity, callback: NetfunnelCallback, controller: NetfunnelController? = null, webView: NetfunnelWebView? = null) {
        // Cleanup runs before any branch below, so every callback sees the web view finished, the
        // active work removed and the RENEW_KEY entry deleted.
        webView?.finish()
        controller?.cancelWebViewJob()
        Netfunnel.removeActiveWork(projectKey = projectKey, segmentKey = segmentKey)
        Netfunnel.removeEntry(projectKey = projectKey, segmentKey = segmentKey, opcode = Opcode.RENEW_KEY, context = activity)

        val errorBypass = Netfunnel.config.errorBypass

        // The branch order decides the reported code. Bypass overrides everything, and the offline
        // check comes before the exception type, so a timeout while offline reports
        // DEVICE_DISCONNECTED.
        when {
            errorBypass -> {
                Logger.logNF4("$message ${e.message ?: e::class.simpleName}", LogLevel.WARN)
                callback.onSuccess(Code.BYPASS.code, Code.BYPASS.message)
            }
            !Utils.isNetworkAvailable(activity) -> {
                Logger.logNF4("$message Device is not connected to any network.", LogLevel.WARN)
                callback.onNetworkError(Code.DEVICE_DISCONNECTED.code, Code.DEVICE_DISCONNECTED.message)
            }
            // Both the coroutine timeout and the Ktor request timeout map to the same
            // NETWORK_TIMEOUT code.
            e is TimeoutCancellationException || e is HttpRequestTimeoutException -> {
                Logger.logNF4("$message No response from server within timeout period.", LogLevel.WARN)
                callback.onNetworkError(Code.NETWORK_TIMEOUT.code, Code.NETWORK_TIMEOUT.message)
            }
            // Only NetfunnelException reaches onError. Every other non-timeout exception is
            // reported through onNetworkError.
            e is NetfunnelException -> {
                Logger.logNF4("$message ${e.message ?: e::class.simpleName}", LogLevel.WARN)
                callback.onError(Code.SERVER_ERROR.code, Code.SERVER_ERROR.message)
            }
            else -> {
                // Unrecognised exceptions are also reported as NETWORK_TIMEOUT. This is the only
                // branch that prints a stack trace.
                Logger.logNF4("$message ${e.message ?: e::class.simpleName}", LogLevel.WARN)
                callback.onNetworkError(Code.NETWORK_TIMEOUT.code, Code.NETWORK_TIMEOUT.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles exceptions in the context of a 5003 request.
     *
     * @param e The exception that occurred.
     * @param projectKey Unique identifier for your organization's project.
     * @param segmentKey Key that identifies the action or event.
     * @param activity Android activity scoping this operation.
     */
    internal fun handleException5003(e: Exception, projectKey: String, segmentKey:String, activity: Activity) {
        // No callback is invoked for 5003 failures. The active work is cleared and the outcome is
        // only logged.
        Netfunnel.removeActiveWork(projectKey = projectKey, segmentKey = segmentKey)

        when {
            !Utils.isNetworkAvailable(activity) -> {
                Logger.logNF4("Exception during 5003 request. Device is not connected to any network.", LogLevel.WARN)
            }
            // Only the coroutine timeout matches here. An HttpRequestTimeoutException falls to the
            // branch below.
            e is TimeoutCancellationException -> {
                Logger.logNF4("Exception during 5003 request. No response from network within the timeout period.", LogLevel.WARN)
            }
            else -> {
                Logger.logNF4("Exception during 5003 request. ${e.message ?: e::class.simpleName}", LogLevel.WARN)
                // IllegalArgumentException is logged without a stack trace.
                if(e !is IllegalArgumentException) e.printStackTrace()
            }
        }
    }

    /**
     * Handles exceptions in the context of a 5004 request.
     *
     * @param e The exception that occurred.
     * @param projectKey Unique identifier for your organization's project.
     * @param segmentKey Key that identifies the action or event.
     * @param callback [NetfunnelCompleteCallback] instance to trigger.
     */
    internal fun handleException5004(e:Exception, projectKey: String, segmentKey: String, callback: NetfunnelCompleteCallback) {
        Netfunnel.removeActiveWork(projectKey = projectKey, segmentKey = segmentKey)

        // A NetfunnelException counts as a completed session: it reports SUCCESS and removes the
        // entry and controller. Any other exception reports FAILURE and leaves both in place.
        when (e) {
            is NetfunnelException -> {
                CallbackHandler.handleComplete(projectKey, segmentKey, callback)
                return
            }
            else -> {
                Logger.logNF4("Exception during 5004 request. Server executes automatic return processing. ${e.message ?: e::class.simpleName}", LogLevel.WARN)
                callback.onComplete(CompleteCode.FAILURE.code, CompleteCode.FAILURE.message)
                // Timeouts are logged without a stack trace.
                if(e !is TimeoutCancellationException) e.printStackTrace()
            }
        }
    }
}
