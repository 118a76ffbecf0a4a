/*
 * Posts analytics events to the AdBrixRm SDK on the main thread. sendAdbrix checks
 * SystemUtil.isSendAdbrix, wraps the event name and optional map in a MsgData and queues it on one
 * shared main-looper handler. The handler reads the name from strData1 and the map from obj.
 */
package com.valreza.corelib.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.valreza.corelib.util.message.MsgData
import com.valreza.corelib.util.message.MsgUtil
import com.igaworks.v2.core.AdBrixRm

object AdbrixManager {

    /**
     * Every call posts to this one handler, so events are reported in the order they were sent.
     */
    private val adbrixHandler = MyHandler()

    fun getMyHandler(): MyHandler = adbrixHandler

    fun sendAdbrix(eventName: String, addParams: Map<String, Any>?) {
        if (SystemUtil.isSendAdbrix()) {
            val msgData = MsgUtil.makeMessageData(
                    0,
                    0,
                    eventName,
                    null,
                    addParams
            )
            // Events are reported from the main thread
            val msg = adbrixHandler.obtainMessage(
                    1,
                    msgData
            )
            adbrixHandler.sendMessage(msg)
        }
    }

    class MyHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A message without a MsgData payload is dropped.
            if (msg.obj == null) {
                return
            }
            val msgData: MsgData = msg.obj as MsgData
            if (msgData.obj != null) {
                val attrModel = AdBrixRm.AttrModel()
                // Each map entry becomes one attribute; a key that is not null or a String makes
                // the cast throw.
                for (entry in (msgData.obj as Map<*, *>).entries) {
                    attrModel.setAttrs(entry.key as String?, entry.value)
                }
                AdBrixRm.event(msgData.strData1, attrModel)
            } else {
                AdBrixRm.event(msgData.strData1)
            }
        }

    }
}
