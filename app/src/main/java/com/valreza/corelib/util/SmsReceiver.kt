/*
 * Handles a broadcast whose extras carry a Play services Status and message text. On SUCCESS it
 * pulls a six-character code out of the message and passes it to one listener held in the
 * companion object; any other status calls onFailure. Callers bind the listener before the
 * broadcast arrives and unbind it afterwards.
 */
package com.valreza.corelib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsReceiver : BroadcastReceiver() {

    interface SmsBroadcastReceiverListener {
        fun onSuccess(authCode: String)
        fun onFailure()
    }

    companion object {
        /**
         * Static, so every receiver instance shares one listener. Binding again replaces the old
         * one, and while none is bound, results are dropped.
         */
        private var listener: SmsBroadcastReceiverListener? = null
        fun bindListener(smsListener: SmsBroadcastReceiverListener) {
            SmsReceiver.listener = smsListener
        }

        fun unBindListener() {
            listener = null
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == ThreatData.decodeString("")) {
            val extras = intent.extras
            if (extras != null) {
                // The cast throws if this extra is missing or has another type.
                val smsRetrieverStatus = extras[ThreatData.decodeString("")] as Status
                if (smsRetrieverStatus.statusCode == CommonStatusCodes.SUCCESS) {
                    val messageText = extras[ThreatData.decodeString("")] as String
                    if (messageText.contains('[') && messageText.contains(']')) {
                        val otpIdx = messageText.indexOf(ThreatData.decodeString(""))
                        if (otpIdx >= 0) {
                            // The code runs from just after markIdx up to endCode. Requiring
                            // markIdx < endCode rejects a missing end mark, for which indexOf
                            // gives -1.
                            val markIdx = messageText.indexOf("", otpIdx)
                            val startCode = markIdx + 1
                            val endCode = messageText.indexOf("", startCode)
                            if (markIdx < endCode) {
                                val otpCode = messageText.substring(startCode, endCode)
                                // Only a code of exactly six characters is delivered. Other
                                // lengths are dropped without calling onFailure.
                                if (otpCode.length == 6) {
                                    listener?.onSuccess(otpCode)
                                }
                            }
                        }
                    }
                } else {
                    listener?.onFailure()
                }
            }
        }
    }
}
