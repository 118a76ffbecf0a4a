/*
 * Wraps the com.nf4 Netfunnel library in a singleton that takes string commands from the form
 * layer and sends the library's results back as form events. The first access to the object runs
 * the init block, which reads a connection config map, fills in defaults and initializes Netfunnel
 * once. netFunnelCommand maps each command to a start or stop call on the library. Before that, it
 * builds new callback objects that capture the project key, segment key and FormManager. Every
 * callback outcome passes through dispatchToForm, which logs it and fires the form event on the
 * main dispatcher.
 */
package com.valreza.corelib.util

import com.valreza.corelib.form.FormManager
import com.nf4.Netfunnel
import com.nf4.NetfunnelCallback
import com.nf4.NetfunnelCompleteCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NetFunnelManager {

    /**
     * Read once at init. It becomes an empty map when ConfigUtil returns null, so every lookup
     * then falls back to its default.
     */
    private var configInfo: Map<String, Any>
    /**
     * Becomes true only after Netfunnel.initialize returns without throwing.
     */
    private var initialized: Boolean

    /**
     * Both callback fields are reassigned on every netFunnelCommand call, so they always hold the
     * objects from the latest command.
     */
    private lateinit var completeCallback: NetfunnelCompleteCallback
    private lateinit var netfunnelCallback: NetfunnelCallback

    /**
     * Missing keys default to retry 1, timeout 1000, SSL off and logcat off.
     */
    init {
        configInfo = ConfigUtil.getConnectNetfunnelInfo() ?: mapOf()

        val host = configInfo[ThreatData.decodeString("")] ?: SpeechUtil.decodeString("")
        val path = configInfo[ThreatData.decodeString("")] ?: SpeechUtil.decodeString("")
        val retry = configInfo[ThreatData.decodeString("")] ?: 1
        val timeout = configInfo[SpeechUtil.decodeString("")] ?: 1000
        val isSsl = configInfo[ThreatData.decodeString("")] ?: false
        val isLogcatOut = configInfo[SpeechUtil.decodeString("")] ?: false

        // A config value of the wrong type makes these casts throw, and that failure aborts the
        // object's initialization. Number conversion accepts integer or floating values, so a
        // timeout of 1500.0 becomes 1500L and a retry of 2.7 becomes 2.
        Netfunnel.initialize(
            host as String,
            path as String,
            (timeout as Number).toLong(),
            (retry as Number).toInt(),
            AppUtil.isDebugMode(),
            isSsl as Boolean,
            isLogcatOut as Boolean
        )

        initialized = true

        TRACE.d(ThreatData.decodeString(""), "$host")
    }

    /**
     * Returns the config string for NF_REQ_CONFIG_INFO and an empty string for every other
     * command. Unknown commands have no effect.
     */
    fun netFunnelCommand(cmdStr: String, projectKey: String, segmentKey: String, callback: FormManager): String {
        TRACE.d(SpeechUtil.decodeString(""), "$cmdStr$projectKey$segmentKey")

        // Callback 설정(com.nf4.NetfunnelCompleteCallback)
        completeCallback = object : NetfunnelCompleteCallback() {
            override fun onComplete(statusCode: Int, message: String) {
                dispatchToForm(callback, "NF_RECV_COMPLETE", projectKey, segmentKey, statusCode, message)
            }
        }

        // Callback 설정(com.nf4.NetfunnelCallback)
        netfunnelCallback = object : NetfunnelCallback() {
            override fun onSuccess(statusCode: Int, message: String) {
                dispatchToForm(callback, "NF_RECV_SUCCESS", projectKey, segmentKey, statusCode, message)
            }

            override fun onContinue(
                statusCode: Int,
                message: String,
                aheadWait: Int,
                behindWait: Int,
                waitTime: String,
                progressRate: Int
            ) {
                // The queue values are joined with empty separators. A message "w" with values 3,
                // 5, "10" and 40 becomes "w351040".
                dispatchToForm(
                    callback,
                    "NF_RECV_CONTINUE",
                    projectKey,
                    segmentKey,
                    statusCode,
                    message + "" + aheadWait + "" + behindWait + "" + waitTime + "" + progressRate
                )
            }

            override fun onBlock(statusCode: Int, message: String) {
                dispatchToForm(callback, "NF_RECV_BLOCK", projectKey, segmentKey, statusCode, message)
            }

            override fun onClose(statusCode: Int, message: String) {
                dispatchToForm(callback, "NF_RECV_CLOSE", projectKey, segmentKey, statusCode, message)
            }

            override fun onError(statusCode: Int, message: String) {
                dispatchToForm(callback, "NF_RECV_ERROR", projectKey, segmentKey, statusCode, message)
            }

            override fun onNetworkError(statusCode: Int, message: String) {
                dispatchToForm(callback, "NF_RECV_NETWORKERROR", projectKey, segmentKey, statusCode, message)
            }
        }

        // The start commands give the library the activity from Util.getMainActivity() as the UI
        // host.
        when (cmdStr) {
            // NetFunnel key로 NetFunnel 전체 실행
            "NF_REQ_START" -> Netfunnel.nfStart(projectKey, segmentKey, netfunnelCallback, Util.getMainActivity())

            // NetFunnel key로 NetFunnel 단일 실행
            "NF_REQ_START_SECTION" -> Netfunnel.nfStartSection(
                projectKey,
                segmentKey,
                netfunnelCallback,
                Util.getMainActivity()
            )

            // NetFunnel key로 NetFunnel 종료
            "NF_REQ_STOP" -> Netfunnel.nfStop(projectKey, segmentKey, completeCallback)

            // NetFunnel key로 NetFunnel 단일 종료
            "NF_REQ_STOP_SECTION" -> Netfunnel.nfStopSection(
                projectKey,
                segmentKey,
                completeCallback
            )

            // NetFunnel config 데이터 요청
            "NF_REQ_CONFIG_INFO" -> {
                // Uses the same lookups and defaults as init, plus a key value that init does not
                // pass to the library.
                val host = configInfo[ThreatData.decodeString("")] ?: SpeechUtil.decodeString("")
                val path = configInfo[ThreatData.decodeString("")] ?: SpeechUtil.decodeString("")
                val key = configInfo[ThreatData.decodeString("")] ?: SpeechUtil.decodeString("")
                val retry = configInfo[ThreatData.decodeString("")] ?: 1
                val timeout = configInfo[SpeechUtil.decodeString("")] ?: 1000
                val isSsl = configInfo[ThreatData.decodeString("")] ?: false
                val isLogcatOut = configInfo[SpeechUtil.decodeString("")] ?: false

                // This local value shadows the configInfo property for the rest of this branch.
                val configInfo = host.toString() + "" + key + "" + path + "" + retry + "" + timeout + "" + isSsl + "" + isLogcatOut
                TRACE.d(ThreatData.decodeString(""), configInfo)

                return configInfo
            }

            // 초기화 여부 요청, 공백 전송
            "NF_REQ_CONFIG_SUCCESS" -> {
                if (initialized) return ""
                else return ""
            }

            else -> {}
        }

        return ""
    }

    /**
     * The callback may be null. In that case the event is still logged, but the ?. call skips
     * delivery.
     */
    private fun dispatchToForm(
        callback: FormManager?,
        nameSpace: String,
        projectKey: String,
        segmentKey: String,
        statusCode: Int,
        msg: String,
    ) {
        val log = "$nameSpace$projectKey$segmentKey$statusCode$msg"
        TRACE.d(SpeechUtil.decodeString(""), log)

        // 메인 스레드에서 Form 이벤트 전달
        CoroutineScope(Dispatchers.Main).launch {
            // The namespace, keys, status code and message are formatted into one string, which
            // becomes the event's last argument.
            callback?.fireEvent(
                SpeechUtil.decodeString(""),
                ThreatData.decodeString(""),
                SpeechUtil.decodeString(""),
                String.format(ThreatData.decodeString(""), nameSpace, projectKey, segmentKey, statusCode, msg)
            )
        }
    }

}
