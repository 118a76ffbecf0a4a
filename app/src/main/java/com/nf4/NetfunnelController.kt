package com.nf4

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.nf4.enums.Code
import com.nf4.enums.Control
import com.nf4.enums.LogLevel
import com.nf4.enums.Opcode
import com.nf4.enums.Status
import com.nf4.exception.IncorrectFieldException
import com.nf4.exception.MissingFieldException
import com.nf4.handler.CallbackHandler
import com.nf4.handler.ExceptionHandler
import com.nf4.manager.EntryManager
import com.nf4.model.Entry
import com.nf4.model.Response
import com.nf4.model.ValidateResponse
import com.nf4.model.Work
import com.nf4.network.NetworkRequest
import com.nf4.utils.Logger
import com.nf4.utils.Utils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manages the lifecycle of a single NetFUNNEL session for a given project-segment.
 *
 * Orchestrates the full waiting-room flow: acquiring an entry key (5002 or 5101),
 * polling for queue position, presenting a web view UI, handling pre/post-wait phases,
 * and finally releasing the key on completion (5004).
 */
internal class NetfunnelController(
  val projectKey: String,
  val segmentKey: String,
  val callback: NetfunnelCallback,
  val type: Control,
  val activity: Activity
) {

  /**
   * The config flags are read once, so later config changes do not affect a controller that
   * already exists.
   */
  private val work = Work(projectKey = projectKey, segmentKey = segmentKey)
  private val useWebView: Boolean = Netfunnel.config.useNetfunnelTemplate
  private val useRecovery: Boolean = Netfunnel.config.useNetworkRecoveryMode
  private val errorBypass: Boolean = Netfunnel.config.errorBypass

  /**
   * SupervisorJob keeps one failed child from cancelling the scope or its siblings. Network work
   * runs on IO, and UI calls switch to Main.
   */
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  private var job5101: Job? = null
  private var job5002: Job? = null
  private var job5003: Job? = null
  private var jobPrePost: Job? = null

  private var oldStatus: Status = Status.NONE

  /** `true` once the pre/post countdown has completed. */
  private var afterPrePost: Boolean = false

  /** Counts consecutive 5101 retry attempts after pre/post-wait expiry. */
  private var retryCountAfterPrePost: Int = 0

  /** Server-reported queue position at the start of waiting; used to compute progress percentage. */
  private var initialAheadWait: Int? = null

  /**
   * Starts the NetFUNNEL flow.
   *
   * Checks whether a cached entry exists for the project-segment:
   * - If found: issues a 5002 (renew key) request.
   * - If not found: issues a 5101 (issue key) request.
   *
   * Registers this controller with [Netfunnel.setController] before the flow begins.
   */
  internal fun start() {
    Netfunnel.setController(projectKey = projectKey, segmentKey = segmentKey, controller = this)
    // The first 5101 or 5002 response after start becomes the baseline for progress.
    initialAheadWait = null
    scope.launch {
      val entry = EntryManager.fetchEntry(
        context = activity,
        projectKey = projectKey,
        segmentKey = segmentKey,
        opcode = Opcode.RENEW_KEY
      )
      if (entry == null || entry.nfKey.isNullOrEmpty()) {
        Logger.logNF4(contents = "Initial entry detected. { opcode=5101, control=$type, work=$work }", logLevel = LogLevel.DEBUG)
        request5101(webView = null)
      } else {
        Logger.logNF4(contents = "Initial entry detected. { opcode=5002, control=$type, work=$work }", logLevel = LogLevel.DEBUG)
        Netfunnel.setEntry(context = activity, projectKey = projectKey, segmentKey = segmentKey, entry = entry, entryKey = Opcode.RENEW_KEY)
        request5002(webView = null)
      }
    }
  }

  /**
   * Stops the NetFUNNEL flow and releases the active entry (5004 return key).
   *
   * Cancels all running jobs before issuing the 5004 request.
   *
   * @param completeCallback Callback to notify once the stop request completes.
   */
  internal fun stop(completeCallback: NetfunnelCompleteCallback) {
    // Pending polls are cancelled first so that none of them issues or renews a key after this
    // return.
    cancelAllJobs()
    scope.launch {
      Logger.logNF4(contents = "Key return attempt detected. { opcode=5004, control=$type, work=$work }", logLevel = LogLevel.DEBUG)
      request5004(completeCallback = completeCallback)
    }
  }

  /**
   * Issues a 5101 request to obtain a fresh entry key.
   *
   * On success, delegates the response to [processResponse]. On [TimeoutCancellationException]
   * or any other error, attempts recovery via the current [oldStatus] before delegating
   * to [ExceptionHandler].
   *
   * @param webView Optional web view to forward the response result to.
   */
  private fun request5101(webView: NetfunnelWebView?) {
    // Each re-issue restarts progress from the queue position of the new key.
    initialAheadWait = null
    job5101?.cancel()
    job5101 = scope.launch {
      try {
        val entry = Netfunnel.getEntry(projectKey = projectKey, segmentKey = segmentKey)
        val response = NetworkRequest.fetchRequestKey(
          projectKey = projectKey,
          segmentKey = segmentKey,
          nfPort = entry?.nfPort,
          nfSticky = entry?.nfSticky
        )
        // If this job was cancelled or replaced while the request was in flight, the stale
        // response is dropped and no state changes.
        if (isActive) processResponse(response = response, opcode = Opcode.REQUEST_KEY, webView = webView)
      } catch (e: TimeoutCancellationException) {
        // During pre/post-wait a failed 5101 is retried after 60 s. During WAIT with recovery mode
        // it is retried at once, with no delay. Otherwise the error is reported. Both branches
        // depend on oldStatus being kept current.
        if (Status.isPrePost(oldStatus)) {
          schedule5101(ttl = 60.0, webView = webView)
        } else if (Status.isWait(oldStatus) && useRecovery) {
          request5101(webView = webView)
        } else {
          ExceptionHandler.handleException(
            e = e,
            message = "Exception during 5101 request.",
            projectKey = projectKey,
            segmentKey = segmentKey,
            activity = activity,
            callback = callback,
            controller = this@NetfunnelController,
            webView = webView
          )
        }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        if (Status.isPrePost(oldStatus)) {
          schedule5101(ttl = 60.0, webView = webView)
        } else if (Status.isWait(oldStatus) && useRecovery) {
          request5101(webView = webView)
        } else {
          ExceptionHandler.handleException(
            e = e,
            message = "Exception during 5101 request.",
            projectKey = projectKey,
            segmentKey = segmentKey,
            activity = activity,
            callback = callback,
            controller = this@NetfunnelController,
            webView = webView
          )
        }
      }
    }
  }

  /**
   * Schedules a 5101 request after [ttl] seconds.
   *
   * @param ttl Delay in seconds before issuing the request.
   * @param webView Optional web view to forward the response result to.
   */
  private fun schedule5101(ttl: Double, webView: NetfunnelWebView?) {
    job5101?.cancel()
    job5101 = scope.launch {
      // Seconds are converted to milliseconds, so 0.5 gives 500 ms and 60.0 gives 60000 ms.
      delay((ttl * 1000).toLong())
      request5101(webView = webView)
    }
  }

  /**
   * Issues a 5002 request to renew the existing entry key.
   *
   * Falls back to [request5101] if no entry or no IP address is cached.
   *
   * On success, delegates the response to [processResponse]. On [TimeoutCancellationException]
   * or any other error, attempts recovery via the current [oldStatus] before delegating
   * to [ExceptionHandler].
   *
   * @param webView Optional web view to forward the response result to.
   */
  internal fun request5002(webView: NetfunnelWebView?) {
    job5002?.cancel()
    job5002 = scope.launch {
      try {
        val entry = Netfunnel.getEntry(projectKey = projectKey, segmentKey = segmentKey)
        // A missing entry or missing IP falls back to issuing a fresh key rather than failing.
        if (entry == null) {
          request5101(webView = webView)
        } else {
          val ip = entry.nfIP
          if (ip == null) {
            request5101(webView = webView)
          } else {
            val entryKey = entry.nfKey ?: throw MissingFieldException(fieldName = "nfKey")
            val response = NetworkRequest.fetchRenewKey(
              projectKey = projectKey,
              segmentKey = segmentKey,
              nfKey = entryKey,
              nfIP = ip,
              nfPort = entry.nfPort,
              nfSticky = entry.nfSticky
            )
            if (isActive) processResponse(response = response, opcode = Opcode.RENEW_KEY, webView = webView)
          }
        }
      } catch (e: TimeoutCancellationException) {
        // Renew has no pre/post branch. Outside WAIT-with-recovery, every failure, including a
        // cached entry with no nfKey, goes to ExceptionHandler.
        if (Status.isWait(oldStatus) && useRecovery) {
          request5002(webView = webView)
        } else {
          ExceptionHandler.handleException(
            e = e,
            message = "Exception during 5002 request.",
            projectKey = projectKey,
            segmentKey = segmentKey,
            activity = activity,
            callback = callback,
            controller = this@NetfunnelController,
            webView = webView
          )
        }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        if (Status.isWait(oldStatus) && useRecovery) {
          request5002(webView = webView)
        } else {
          ExceptionHandler.handleException(
            e = e,
            message = "Exception during 5002 request.",
            projectKey = projectKey,
            segmentKey = segmentKey,
            activity = activity,
            callback = callback,
            controller = this@NetfunnelController,
            webView = webView
          )
        }
      }
    }
  }

  /**
   * Schedules a 5002 request after [ttl] seconds.
   *
   * Used as the polling interval while the user is waiting in the queue.
   *
   * @param ttl Delay in seconds before renewing the key.
   * @param webView Optional web view to forward the response result to.
   */
  private fun schedule5002(ttl: Double, webView: NetfunnelWebView?) {
    job5002?.cancel()
    job5002 = scope.launch {
      delay((ttl * 1000).toLong())
      request5002(webView = webView)
    }
  }

  /**
   * Issues a 5003 request to refresh the entry key.
   *
   * Called automatically after a [Code.SUCCESS] response for [Control.SECTION] work.
   *
   * On success, delegates the response to [processResponse]. On timeout or exception,
   * delegates to [ExceptionHandler.handleException5003].
   */
  private fun request5003() {
    job5003?.cancel()
    job5003 = scope.launch {
      try {
        val entry = Netfunnel.getEntry(projectKey = projectKey,segmentKey = segmentKey)
        // Without a cached entry or IP this returns without a request or reschedule, so the 5003
        // refresh loop stops here.
        if (entry == null) {
        } else {
          val ip = entry.nfIP
          if (ip == null) {
          } else {
            val entryKey = entry.nfKey ?: throw MissingFieldException(fieldName = "nfKey")
            // The renew-key entry is dropped before the refresh call, so it is gone even if the
            // call fails.
            Netfunnel.removeEntry(projectKey = projectKey, segmentKey = segmentKey, opcode = Opcode.RENEW_KEY, context = activity)
            val response = NetworkRequest.fetchRefreshKey(
              nfKey = entryKey,
              nfIP = ip,
              nfPort = entry.nfPort,
              nfSticky = entry.nfSticky
            )
            if (isActive) processResponse(response = response, opcode = Opcode.REFRESH_KEY, webView = null)
          }
        }
      } catch (e: TimeoutCancellationException) {
        ExceptionHandler.handleException5003(
          e = e,
          projectKey = projectKey,
          segmentKey = segmentKey,
          activity = activity
        )
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        ExceptionHandler.handleException5003(
          e = e,
          projectKey = projectKey,
          segmentKey = segmentKey,
          activity = activity
        )
      }
    }
  }

  /**
   * Schedules a 5003 request after [ttl] seconds.
   *
   * Used to periodically refresh the key after entry during section-level work.
   *
   * @param ttl Delay in seconds before refreshing the key.
   */
  private fun schedule5003(ttl: Int) {
    job5003?.cancel()
    job5003 = scope.launch {
      // The product is computed as Int before widening. This keeps the delay positive only for ttl
      // below 2,147,484 seconds.
      delay((ttl * 1000).toLong())
      request5003()
    }
  }

  /**
   * Issues a 5004 request to return the entry key and release the slot.
   *
   * This is the terminal step of the flow, invoked by [stop]. On success, delegates
   * the response to [processResponse]. On timeout or exception, delegates to
   * [ExceptionHandler.handleException5004].
   *
   * @param completeCallback Callback to notify once the key has been returned.
   */
  private fun request5004(completeCallback: NetfunnelCompleteCallback) {
    // This job is not stored, so cancelAllJobs, including the one processCode runs on the 5004
    // result, never cancels the return request itself.
    scope.launch {
      try {
        val entry = Netfunnel.getEntry(projectKey = projectKey, segmentKey = segmentKey)
        // A missing entry is reported as a missing nfIP, the same as an entry without an IP.
        if (entry == null) {
          throw MissingFieldException(fieldName = "nfIP")
        } else {
          val ip = entry.nfIP ?: throw MissingFieldException(fieldName = "nfIP")
          val entryKey = entry.nfKey ?: throw MissingFieldException(fieldName = "nfKey")
          val response = NetworkRequest.fetchReturnKey(
            nfKey = entryKey,
            nfIP = ip,
            nfPort = entry.nfPort,
            nfSticky = entry.nfSticky
          )
          if (isActive) processResponse(response = response, opcode = Opcode.RETURN_KEY, webView = null, completeCallback = completeCallback)
        }
      } catch (e: TimeoutCancellationException) {
        ExceptionHandler.handleException5004(
          e = e,
          projectKey = projectKey,
          segmentKey = segmentKey,
          callback = completeCallback
        )
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        ExceptionHandler.handleException5004(
          e = e,
          projectKey = projectKey,
          segmentKey = segmentKey,
          callback = completeCallback
        )
      }
    }
  }

  /**
   * Central response dispatcher for all NetFUNNEL opcodes.
   *
   * Called after every successful network request:
   * 1. Persists the entry from the response when the code is an entry code and the
   *    opcode is not [Opcode.RETURN_KEY].
   * 2. For [Code.CONTINUE] / [Code.CONTINUE_DEBUG], routes based on the [Status] derived
   *    from `vwrType`:
   *    - [Status.WAIT]: validates `nwait`, `nnext`, `tps`, `ttl`, `vwrHtml`,
   *      cancels the 5101 poll, then either presents the waiting web view or notifies
   *      the callback and schedules the next 5002.
   *    - [Status.PRE_WAIT]: validates `timestamp`, `preEndTs`, `ttl`, `vwrHtml`,
   *      cancels 5002, and presents the web view.
   *    - [Status.POST_WAIT]: validates `timestamp`, `postEndTs`, `ttl`, `vwrHtml`,
   *      cancels 5002, and presents the web view.
   * 3. All other codes are forwarded to [processCode] for terminal handling.
   *
   * For `REFRESH_KEY` (5003) continue responses only `ttl` is validated before the
   * next 5003 poll is scheduled.
   *
   * @param response Parsed HTTP response body.
   * @param opcode The NetFUNNEL opcode that triggered the request.
   * @param webView Optional web view to forward screen-level events to.
   * @param completeCallback Forwarded to [processCode] for 5004 completion handling.
   */
  @Synchronized
  private fun processResponse(response: Response, opcode: Opcode, webView: NetfunnelWebView?, completeCallback: NetfunnelCompleteCallback? = null) {
    Logger.logNF4(contents = "Received ${opcode.code} response. $response", logLevel = LogLevel.DEBUG)
    val code = Code.fromInt(response.code)

    // The entry is stored before dispatch so that the next 5002 or 5003 uses the new key, IP, port
    // and sticky values. A 5004 response is skipped because that key is being released.
    if (Code.isEntryCode(code) && opcode != Opcode.RETURN_KEY) {
      val entry = Entry(nfKey = response.key, nfPort = response.port, nfSticky = response.sticky, nfIP = response.ip)
      Netfunnel.setEntry(context = activity, projectKey = projectKey, segmentKey = segmentKey, entry = entry, entryKey = Opcode.entryKey(opcode = opcode))
    }

    when (code) {
      Code.CONTINUE, Code.CONTINUE_DEBUG -> {
        if (opcode == Opcode.REFRESH_KEY) {
          val validResponse = Utils.validateResponseFields(response = response, requiredFields = listOf("ttl"))
          schedule5003(ttl = validResponse.ttl)
        } else {
          // Only the first continue response after a reset sets the baseline. Later ones leave it
          // alone, so progress is measured against where waiting began.
          if (initialAheadWait == null) {
            initialAheadWait = response.nwait
          }
          // A missing or unrecognised vwrType is treated as WAIT.
          val status = response.vwrType?.let {
            when (it) {
              "pre_wait" -> Status.PRE_WAIT
              "post_wait" -> Status.POST_WAIT
              else -> Status.WAIT
            }
          } ?: Status.WAIT
          when (status) {
            Status.WAIT -> {
              val validResponse = Utils.validateResponseFields(response = response, requiredFields = listOf("nwait", "nnext", "tps", "ttl", "vwrHtml"))
              // Once queued, any pending 5101, such as the 60 s pre/post poll, is dropped.
              cancelJob5101()
              if (useWebView) {
                presentWebView(newStatus = status, webView = webView, response = validResponse)
              } else {
                // Without the template, an open web view is closed. The caller gets the numbers
                // directly, and this branch records oldStatus and schedules the renew itself.
                webView?.finish()
                callback.onContinue(
                  status = code.code,
                  message = code.message,
                  aheadWait = Utils.calculateAheadWait(aheadWait = validResponse.nwait),
                  nextGroup = validResponse.nnext,
                  waitTime = Utils.calculateWaitTime(aheadWait = validResponse.nwait, tps = validResponse.tps),
                  progressRate = Utils.calculateProgressRate(aheadWait = validResponse.nwait, initialAheadWait = initialAheadWait)
                )
                oldStatus = status
                schedule5002(ttl = validResponse.ttl.toDouble(), webView = null)
              }
            }
            Status.PRE_WAIT -> {
              val validResponse = Utils.validateResponseFields(response = response, requiredFields = listOf("timestamp", "ttl", "vwrHtml", "preEndTs"))
              // Pre/post phases are polled by 5101, so WAIT renewals stop here.
              cancelJob5002()
              presentWebView(newStatus = status, webView = webView, response = validResponse)
            }
            Status.POST_WAIT -> {
              val validResponse = Utils.validateResponseFields(response = response, requiredFields = listOf("timestamp", "ttl", "vwrHtml", "postEndTs"))
              cancelJob5002()
              presentWebView(newStatus = status, webView = webView, response = validResponse)
            }
            else -> {}
          }
        }
      }
      else -> {
        processCode(response = response, webView = webView, opcode = opcode, completeCallback = completeCallback)
      }
    }
  }

  /**
   * Maps a terminal NetFUNNEL code to the appropriate callback and post-action.
   *
   * Removes the active work, cancels all jobs and finishes the web view (except for
   * block/reissue codes) before invoking any callback. Terminal 5004 responses
   * ([Opcode.RETURN_KEY]) are delegated to [CallbackHandler.handleComplete]; 5003
   * responses ([Opcode.REFRESH_KEY]) only remove the cached entry. Non-entry codes
   * remove the cached entry.
   *
   * [Code.NOT_EXISTS_KEY] and [Code.INVALID_KEY] re-issue a 5101 request to recover
   * the session.
   *
   * @param response Parsed HTTP response body.
   * @param webView Web view to finish and close, if applicable.
   * @param opcode The NetFUNNEL opcode that triggered the request.
   * @param completeCallback Callback to notify after a successful 5004 return.
   */
  private fun processCode(
    response: Response,
    webView: NetfunnelWebView?,
    opcode: Opcode,
    completeCallback: NetfunnelCompleteCallback? = null
  ) {
    // The work is deregistered and all polls are cancelled before any callback, so a poll cannot
    // act on a session that has already ended.
    Netfunnel.removeActiveWork(projectKey = projectKey, segmentKey = segmentKey)
    cancelAllJobs()

    val code = Code.fromInt(response.code)
    // Block and reissue codes keep the web view, either to show the block page in it or to pass it
    // to the next 5101.
    if (!Code.isBlockCode(code) && !Code.isReissueCode(code)) {
      webView?.finish()
    }
    val message = code.message
    Logger.logNF4(contents = "\"$message\" response from NetFUNNEL Server.", logLevel = LogLevel.DEBUG)

    // A 5004 result always ends in completion handling, whatever the code.
    if (opcode == Opcode.RETURN_KEY) {
      CallbackHandler.handleComplete(projectKey = projectKey, segmentKey = segmentKey, completeCallback = completeCallback, activity = activity)
      return
    }

    if (opcode == Opcode.REFRESH_KEY) {
      Netfunnel.removeEntry(projectKey = projectKey, segmentKey = segmentKey, opcode = Opcode.RENEW_KEY, context = activity)
      return
    }

    // Dropping the renew entry makes the next start issue a new key instead of renewing a dead
    // one.
    if (!Code.isEntryCode(code)) {
      Netfunnel.removeEntry(projectKey = projectKey, segmentKey = segmentKey, opcode = Opcode.RENEW_KEY, context = activity)
    }

    when (code) {
      Code.SUCCESS -> {
        callback.onSuccess(status = code.code, message = message)
        // Section control starts refreshing immediately after success. Later refreshes are paced
        // by the ttl of each 5003 response.
        if (type == Control.SECTION) {
          Logger.logNF4(contents = "Key refresh attempt detected. { opcode=5003, control=$type, work=$work }", logLevel = LogLevel.DEBUG)
          request5003()
        }
      }
      Code.BYPASS,
      Code.EXPRESS_NUMBER -> {
        callback.onSuccess(status = code.code, message = message)
      }
      Code.BLOCK,
      Code.MACRO_BLOCK -> {
        // The callback is notified before the block page is shown. The page is shown only when the
        // template is in use.
        callback.onBlock(status = code.code, message = message)
        if (useWebView) {
          val status = when (code) {
            Code.BLOCK -> Status.BLOCK
            else -> Status.MACRO
          }
          val blockResponse = when (status) {
            Status.BLOCK -> Utils.validateResponseFields(response = response, requiredFields = listOf("vwrHtml"))
            else -> Utils.validateResponseFields(response = response, requiredFields = listOf(""))
          }
          presentWebView(newStatus = status, webView = webView, response = blockResponse)
        }
      }
      Code.CANCELED_WAIT,
      Code.CLOSED_BLOCK,
      Code.CLOSED_MACRO_BLOCK,
      Code.CLOSED_PRE_WAIT,
      Code.CLOSED_POST_WAIT -> {
        callback.onClose(status = code.code, message = message)
      }
      Code.NOT_EXISTS_PRO,
      Code.NOT_EXISTS_SEG,
      Code.INVALID_ID -> {
        CallbackHandler.handleError(errorBypass = errorBypass, callback = callback)
      }
      Code.NOT_EXISTS_KEY,
      Code.INVALID_KEY -> {
        // The same web view is passed on, so a queue shown in it can continue there.
        request5101(webView = webView)
      }
      else -> {
        CallbackHandler.handleError(errorBypass = errorBypass, callback = callback)
      }
    }
  }

  /**
   * Presents or updates the web view to reflect the new [newStatus].
   *
   * Decides among three strategies:
   * - **No previous status or no existing web view**: creates a new one via [createWebView].
   * - **Same status as old**: updates in-place.
   *   - [Status.WAIT]: refreshes the wait UI via [updateWaitWebView] and reschedules 5002.
   *   - [Status.PRE_WAIT] | [Status.POST_WAIT]: refreshes the countdown via [updatePrePostWebView].
   * - **Status changed**: replaces the web view content via [NetfunnelWebView.replaceWebView].
   *
   * Updates [oldStatus] to [newStatus] at the end of every invocation.
   *
   * @param newStatus Target status representing the target UI.
   * @param webView Existing web view to update or replace, or `null` to create a new one.
   * @param response Validated response containing timing and HTML data.
   */
  private fun presentWebView(newStatus: Status, webView: NetfunnelWebView?, response: ValidateResponse) {
    // A new activity is started only when there is no previous status or no web view. Otherwise
    // the open web view is updated or replaced.
    if (oldStatus != Status.NONE && webView != null) {
      if (oldStatus == newStatus) {
        when (newStatus) {
          Status.WAIT -> {
            // Only this same-status WAIT path schedules the next 5002 here. Creating or replacing
            // the view does not.
            updateWaitWebView(webView = webView, response = response)
            schedule5002(ttl = response.ttl.toDouble(), webView = webView)
          }
          Status.PRE_WAIT, Status.POST_WAIT -> {
            updatePrePostWebView(webView = webView, response = response, status = newStatus)
          }
          Status.BLOCK, Status.MACRO -> {}
          Status.NONE -> {}
        }
      } else {
        Logger.logNF4(contents = "Detected state change. { status=$newStatus, work=$work }", logLevel = LogLevel.DEBUG)
        // A new phase starts with fresh countdown retry state.
        resetPrePost()
        webView.replaceWebView(status = newStatus, response = response)
      }
    } else {
      Logger.logNF4(contents = "Loading the virtual room. { status=$newStatus, work=$work }", logLevel = LogLevel.DEBUG)
      createWebView(status = newStatus, response = response)
    }
    // oldStatus is set even when the view creation fails, and the 5101/5002 recovery branches read
    // it.
    oldStatus = newStatus
  }

  /**
   * Starts a new [NetfunnelWebView] activity with the provided status and response.
   *
   * @param status Target status determining the layout and logic to load.
   * @param response Validated response containing timing and HTML data.
   */
  private fun createWebView(status: Status, response: ValidateResponse) {
    try {
      val intent = Intent(activity, NetfunnelWebView::class.java)
      intent.putExtra("projectKey", projectKey)
      intent.putExtra("segmentKey", segmentKey)
      // Failures from the casts or from startActivity are reported without a webView, since none
      // exists yet.
      intent.putExtra("response", response as Parcelable)
      intent.putExtra("status", status as Parcelable)
      activity.startActivity(intent)
    } catch (e: Exception) {
      ExceptionHandler.handleException(
        e = e,
        message = "Exception while loading virtual room.",
        projectKey = projectKey,
        segmentKey = segmentKey,
        activity = activity,
        callback = callback,
        controller = this
      )
    }
  }

  /**
   * Updates the wait-room UI with current queue information.
   *
   * Calculates ahead-wait count, wait time, and progress rate from the response fields,
   * then posts them to the web view on the main thread via [NetfunnelWebView.updateWaitView].
   *
   * @param webView Target web view to update.
   * @param response Validated response containing `nwait`, `nnext`, `tps`, and `liveMessage`.
   */
  internal fun updateWaitWebView(webView: NetfunnelWebView, response: ValidateResponse) {
    // The values are computed on the calling thread, and only the view call switches to Main.
    val aheadWait = Utils.calculateAheadWait(aheadWait = response.nwait)
    val waitTime = Utils.calculateWaitTime(aheadWait = response.nwait, tps = response.tps)
    val progressRate = Utils.calculateProgressRate(aheadWait = response.nwait, initialAheadWait = initialAheadWait)
    scope.launch {
      withContext(Dispatchers.Main) {
        webView.updateWaitView(
          waitTime = waitTime,
          progressRate = progressRate,
          aheadWait = aheadWait,
          behindWait = response.nnext,
          liveMessage = response.liveMessage
        )
      }
    }
  }

  /**
   * Updates the pre/post-wait countdown UI and launches a coroutine to tick it down.
   *
   * Computes the remaining time from [ValidateResponse.timestamp] to the appropriate end
   * time ([ValidateResponse.preEndTs] for [Status.PRE_WAIT], [ValidateResponse.postEndTs] for [Status.POST_WAIT]).
   * The countdown coroutine decrements each second, updating the web view on the main thread.
   *
   * Once the countdown reaches zero:
   * - Sets [afterPrePost] to `true`.
   * - If [retryCountAfterPrePost] >= 3: resets state, cancels the web view jobs, and handles an error.
   * - Otherwise: clears the countdown display, cancels the countdown coroutine,
   *   schedules a delayed 5101 (0.5 s) and increments [retryCountAfterPrePost].
   *
   * A 5101 poll is also scheduled at 60 s while [afterPrePost] is `false`.
   *
   * @param webView Target web view to update.
   * @param response Validated response containing timing and `liveMessage`.
   * @param status Either [Status.PRE_WAIT] or [Status.POST_WAIT], selecting the correct end timestamp.
   */
  internal fun updatePrePostWebView(webView: NetfunnelWebView, response: ValidateResponse, status: Status) {
    // The 60 s 5101 poll runs only before the first countdown expiry. After expiry, the 0.5 s
    // retries at the end of the countdown drive 5101 instead.
    if (afterPrePost.not()) {
      schedule5101(ttl = 60.0, webView = webView)
    }

    val endTs = if (status == Status.PRE_WAIT) response.preEndTs else response.postEndTs
    // The remaining time is measured from the server-sent timestamp, not the device clock. A
    // countdown that is already zero skips straight to the expiry handling.
    val countdown = Utils.calculateCountdown(timestamp = response.timestamp, endTimestamp = endTs)
    val eventDate = Utils.parseTimestampToDate(timestamp = endTs)

    var days = countdown.days.toInt()
    var hours = countdown.hours.toInt()
    var minutes = countdown.minutes.toInt()
    var seconds = countdown.seconds.toInt()

    jobPrePost?.cancel()
    jobPrePost = scope.launch {
      try {
        if (!isActive) return@launch
        if (days > 0 || hours > 0 || minutes > 0 || seconds > 0) {
          withContext(Dispatchers.Main) {
            webView.updatePreWaitView(
              days = days.toString().padStart(2, '0'),
              hours = hours.toString().padStart(2, '0'),
              minutes = minutes.toString().padStart(2, '0'),
              seconds = seconds.toString().padStart(2, '0'),
              eventTime = eventDate,
              liveMessage = response.liveMessage
            )
            webView.updatePostWaitView(liveMessage = response.liveMessage)
          }
          // The decrement runs before the delay, and the zero check runs after it. With 0d 0h 0m
          // 2s, "02" is shown, then "01" a second later, and the loop breaks a second after that.
          // The block after the loop draws the final "00". When seconds is 0, a borrow happens: 1m
          // 0s becomes 0m 59s.
          while (true) {
            if (seconds > 0) {
              seconds--
            } else {
              seconds = 59
              if (minutes > 0) {
                minutes--
              } else {
                minutes = 59
                if (hours > 0) {
                  hours--
                } else {
                  hours = 23
                  if (days > 0) {
                    days--
                  }
                }
              }
            }
            delay(1000)
            if (!isActive) return@launch
            if (days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0) break
            withContext(Dispatchers.Main) {
              webView.updatePreWaitView(
                days = days.toString().padStart(2, '0'),
                hours = hours.toString().padStart(2, '0'),
                minutes = minutes.toString().padStart(2, '0'),
                seconds = seconds.toString().padStart(2, '0'),
                eventTime = eventDate,
                liveMessage = response.liveMessage
              )
              webView.updatePostWaitView(liveMessage = response.liveMessage)
            }
          }
        }
        afterPrePost = true
        // Every countdown expiry schedules a 5101 half a second later and bumps the counter. On
        // the fourth expiry in the same phase, the state is reset, the web view jobs are cancelled
        // and the field error is raised. The counter is cleared only on a status change in
        // presentWebView or here.
        if (retryCountAfterPrePost >= 3) {
          resetPrePost()
          cancelWebViewJob()
          throw IncorrectFieldException(fieldName = "vwrType")
        }
        withContext(Dispatchers.Main) {
          webView.updatePreWaitView(
            days = "00",
            hours = "00",
            minutes = "00",
            seconds = "00",
            eventTime = eventDate,
            liveMessage = response.liveMessage
          )
          webView.updatePostWaitView(liveMessage = response.liveMessage)
        }
        // This cancels the coroutine it runs in. Cancellation only takes effect at the next
        // suspension point, so the schedule and the increment below still run. Clearing jobPrePost
        // also stops a later cancel from reaching this coroutine.
        synchronized(this@NetfunnelController) {
          if (!isActive) return@launch
          cancelJobPrePost()
          schedule5101(ttl = 0.5, webView = webView)
          retryCountAfterPrePost++
        }
      } catch (e: IllegalArgumentException) {
        ExceptionHandler.handleException(
          e = e,
          message = "Exception during 5101 request.",
          projectKey = projectKey,
          segmentKey = segmentKey,
          activity = activity,
          callback = callback,
          controller = this@NetfunnelController,
          webView = webView
        )
      }
    }
  }

  /**
   * Cancels [job5101] and sets it to `null`.
   */
  private fun cancelJob5101() {
    job5101?.cancel()
    job5101 = null
  }

  /**
   * Cancels [job5002] and sets it to `null`.
   */
  private fun cancelJob5002() {
    job5002?.cancel()
    job5002 = null
  }

  /**
   * Cancels [job5003] and sets it to `null`.
   */
  private fun cancelJob5003() {
    job5003?.cancel()
    job5003 = null
  }

  /**
   * Cancels [jobPrePost] and sets it to `null`.
   */
  private fun cancelJobPrePost() {
    jobPrePost?.cancel()
    jobPrePost = null
  }

  /**
   * Resets the pre/post retry state ([afterPrePost] and [retryCountAfterPrePost]).
   *
   * Called on a status change or when the retry limit is reached.
   */
  private fun resetPrePost() {
    afterPrePost = false
    retryCountAfterPrePost = 0
  }

  /**
   * Cancels the [jobPrePost], [job5101], and [job5002] jobs.
   */
  internal fun cancelWebViewJob() {
    cancelJobPrePost()
    cancelJob5101()
    cancelJob5002()
  }

  /**
   * Cancels all running jobs: [jobPrePost], [job5101], [job5002], and [job5003].
   *
   * Called by [stop] and by [processCode].
   */
  internal fun cancelAllJobs() {
    cancelJobPrePost()
    cancelJob5101()
    cancelJob5002()
    cancelJob5003()
  }

}
