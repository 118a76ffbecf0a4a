/*
 * Wraps an Android SpeechRecognizer and turns each recognition callback into one fireEvent call on
 * the form manager, whose last argument joins an event label with a value. listenBegin creates the
 * recognizer on first use, requests the checked permission if it is missing, and otherwise starts
 * listening with a fixed intent. listenEnd stops capture, while destroy releases the recognizer
 * and drops the form manager, so later callbacks fire nothing. Every literal passes through this
 * class's decodeString or ThreatData's.
 */
package com.valreza.corelib.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanvatix.engine.form.MVFormManager

class SpeechUtil(private val context: Context, private var formManager: MVFormManager?) {

    /**
     * Created by the first listenBegin and cleared by destroy, so a later listenBegin builds a
     * fresh one.
     */
    private var recognizer: SpeechRecognizer? = null

    /**
     * Built once per instance and reused by every startListening call.
     */
    private val intent: Intent = Intent(decodeString(""))
        .putExtra(decodeString(""), context.getPackageName())
        .putExtra(decodeString(""), decodeString(""))
        .putExtra(decodeString(""), true)
    private val listener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle) = sendEvent(ThreatData.decodeString(""), decodeString(""))
        override fun onBeginningOfSpeech() = sendEvent(ThreatData.decodeString(""), decodeString(""))
        override fun onEndOfSpeech() = sendEvent(decodeString(""), ThreatData.decodeString(""))
        override fun onError(error: Int) = sendEvent(decodeString(""), getErrorText(error))
        // A missing result list yields an empty value rather than null.
        override fun onResults(results: Bundle): Unit = sendEvent(ThreatData.decodeString(""), results.getStringArrayList(decodeString(""))?.joinToString(decodeString(""))?:"")
        // Joins two lists' text. A missing list contributes the text "null" through String?.plus,
        // unlike onResults.
        override fun onPartialResults(partialResults: Bundle): Unit = sendEvent(decodeString(""), partialResults.getStringArrayList(decodeString(""))?.joinToString(ThreatData.decodeString("")) + partialResults.getStringArrayList(ThreatData.decodeString(""))?.joinToString(decodeString("")))
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray) {}
        override fun onEvent(eventType: Int, params: Bundle) {}
    }

    private fun sendEvent(event: String, value: String?) {
        // Label and value are concatenated with no separator, and a null value appears as "null".
        formManager?.fireEvent(decodeString(""), decodeString(""), decodeString(""), "$event$value")
    }

    fun listenBegin() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context)
            recognizer!!.setRecognitionListener(listener)
            // The permission is checked only when the recognizer is first created. If it is
            // denied, the method returns without listening. Later calls skip the check because
            // recognizer is already non-null.
            if (ContextCompat.checkSelfPermission(context, decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                // The cast throws unless context is an Activity; the request code is 0.
                ActivityCompat.requestPermissions(context as Activity, arrayOf(decodeString("")), 0)
                return
            }
        }
        recognizer?.startListening(intent)
    }

    fun listenEnd() {
        recognizer?.stopListening()
    }

    fun destroy() {
        // Stops, cancels, then destroys, so no session stays active when the recognizer is
        // released.
        recognizer?.run {
            stopListening()
            cancel()
            destroy()
        }
        recognizer = null
        formManager = null
    }

    private fun getErrorText(errorCode: Int): String {
        // Codes not listed fall back to the number as text, so 42 becomes "42".
        return when (errorCode) {
            SpeechRecognizer.ERROR_AUDIO -> decodeString("")
            SpeechRecognizer.ERROR_CLIENT -> decodeString("")
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> decodeString("")
            SpeechRecognizer.ERROR_NETWORK -> decodeString("")
            SpeechRecognizer.ERROR_NO_MATCH -> decodeString("")
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> decodeString("")
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> decodeString("")
            else -> "$errorCode"
        }
    }

    companion object {
        // Decodes an encoded string literal by XOR-ing alternating characters with two keys
        fun decodeString(s: String): String {
            val s1 = s
            val l1 = s1.length
            val key1: Int = 106
            val key2: Int = 58
            // XOR is its own inverse, so this routine both encodes and decodes, and the output
            // keeps the input's length.
            val ss = CharArray(l1)
            // Walks backwards, so the last character always takes key1 and the keys alternate from
            // there. For length 3, indexes 2 and 0 use key1 and index 1 uses key2.
            var i = l1 - 1
            while (i >= 0) {
                ss[i] = (s1[i].code xor key1).toChar()
                i--
                if (i < 0) break
                ss[i] = (s1[i].code xor key2).toChar()
                i--
            }
            return String(ss)
        }
    }
}
