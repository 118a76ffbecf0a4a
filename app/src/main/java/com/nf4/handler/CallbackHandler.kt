package com.nf4.handler

import android.app.Activity
import com.nf4.Netfunnel
import com.nf4.NetfunnelCallback
import com.nf4.NetfunnelCompleteCallback
import com.nf4.enums.Code
import com.nf4.enums.CompleteCode
import com.nf4.enums.Opcode

/**
 * Internal utility object responsible for handling various callback scenarios within the Netfunnel SDK.
 *
 * This object centralizes the logic for invoking success, error, and completion callbacks based on the flow results.
 */
internal object CallbackHandler {

    /**
     * Handles error callbacks by either triggering a success callback (if bypass is enabled) or an error callback.
     *
     * @param errorBypass Whether to bypass the error and treat it as a success.
     * @param callback The [NetfunnelCallback] instance to trigger.
     */
    internal fun handleError(errorBypass: Boolean, callback: NetfunnelCallback) {
        // With bypass on, the caller gets onSuccess carrying the BYPASS code, so it never sees an
        // error for this failure.
        if (errorBypass) {
            callback.onSuccess(
                status = Code.BYPASS.code,
                message = Code.BYPASS.message
            )
        } else {
            callback.onError(
                status = Code.SERVER_ERROR.code,
                message = Code.SERVER_ERROR.message
            )
        }
    }

    /**
     * Handles the completion of a Netfunnel session and triggers the appropriate callbacks.
     *
     * @param projectKey Unique identifier for your organization's project.
     * @param segmentKey Key that identifies the action or event.
     * @param completeCallback (Optional) [NetfunnelCompleteCallback] instance to trigger.
     * @param activity (Optional) Activity context to scope the entry removal.
     */
    internal fun handleComplete(projectKey: String, segmentKey: String, completeCallback: NetfunnelCompleteCallback?, activity: Activity? = null) {
        // The completion callback runs before the entry and controller are removed, so both still
        // exist while onComplete executes.
        completeCallback?.onComplete(
            code = CompleteCode.SUCCESS.code,
            message = CompleteCode.SUCCESS.message
        )
        
        // Only the REFRESH_KEY entry is removed here. An entry stored under any other opcode is
        // left in storage.
        Netfunnel.removeEntry(projectKey = projectKey, segmentKey = segmentKey, opcode = Opcode.REFRESH_KEY, context = activity)
        Netfunnel.removeController(projectKey = projectKey, segmentKey = segmentKey)
    }
}
