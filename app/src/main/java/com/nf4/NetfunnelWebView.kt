package com.nf4

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.nf4.databinding.WebviewNetfunnelBinding
import com.nf4.enums.Code
import com.nf4.enums.LogLevel
import com.nf4.enums.Opcode
import com.nf4.enums.Status
import com.nf4.enums.StatusBarStyle
import com.nf4.exception.MissingWebViewKeyException
import com.nf4.handler.CallbackHandler
import com.nf4.handler.ExceptionHandler
import com.nf4.model.ValidateResponse
import com.nf4.network.NetworkRequest
import com.nf4.utils.Logger
import com.nf4.utils.Utils
import com.lanririo.dc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 대기열, 입장정지, 예외 상황의 가상대기실 HTML을 처리하는 WebView Activity입니다.
 */
class NetfunnelWebView : Activity() {

    internal lateinit var projectKey: String
    internal lateinit var segmentKey: String
    internal lateinit var webView: WebView
    internal lateinit var controller: NetfunnelController
    private lateinit var binding: WebviewNetfunnelBinding
    private lateinit var status: Status
    private lateinit var response: ValidateResponse

    private val useWebView = Netfunnel.config.useNetfunnelTemplate
    private val errorBypass = Netfunnel.config.errorBypass
    private val statusBarStyle =
        StatusBarStyle.fromString(Netfunnel.config.statusBarStyle)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`ʏ̏ƌǌ`(this)

        // A null style, meaning no match from fromString, leaves the status bar unchanged.
        statusBarStyle?.let {
            setupStatusBarStyle(it)
        }

        super.onCreate(savedInstanceState)

        binding = WebviewNetfunnelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        webView = binding.webView

        try {
            projectKey = Utils.getStringExtraOrException(intent, "projectKey")
            segmentKey = Utils.getStringExtraOrException(intent, "segmentKey")
            controller = Utils.getControllerOrException(projectKey, segmentKey)
            status = Utils.getParcelableExtraOrException(intent, "status", Status::class.java)
            response = Utils.getParcelableExtraOrException(intent, "response", ValidateResponse::class.java)

        } catch (e: Exception) {
            // Returning here is required, because the lateinit fields may be unset and
            // setupWebView or replaceWebView would throw.
            finishWebViewWithError(e)
            return
        }

        setupWebView()
        replaceWebView(status, response)
    }

    override fun onDestroy() {
        // The controller may be unset when onCreate aborted on a missing extra. webView is
        // assigned before that try block, so the teardown below can still run.
        if (useWebView && ::controller.isInitialized) {
            Netfunnel.removeActiveWork(projectKey, segmentKey)
            controller.cancelWebViewJob()
        }
        
        webView.stopLoading()
        webView.clearCache(true)
        webView.clearHistory()
        webView.loadUrl("about:blank")
        webView.webChromeClient = null
        webView.removeAllViews()
        // destroy() comes last, because the WebView must not be used after it.
        webView.destroy()

        super.onDestroy()
    }


    /**
     * WebView에서 뒤로가기 버튼 동작 시 이전 페이지로 이동하고, 이전 페이지가 없으면 대기창을 종료합니다.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // History is cleared on every page load, so this usually falls through to finishWebView.
        if (webView.canGoBack()) {
            webView.goBack()
            return
        } else {
            finishWebView()
        }

        super.onBackPressed()
    }

    /**
     * `NF4.StatusBarStyle` 설정에 따라 가상대기실 화면의 status bar 표시 스타일을 적용합니다.
     *
     * - AUTO: 현재 테마에 따라 라이트/다크 모드에 적합한 status bar 테마 표시
     * - WHITE: 라이트 모드 status bar 표시
     * - BLACK: 다크 모드 status bar 표시
     *
     * AUTO, BLACK, WHITE 그 외의 값은 모두 WHITE로 처리됩니다.
     *
     * @param style: Status bar 표시 스타일
     */
    private fun setupStatusBarStyle(style: StatusBarStyle) {
        val backgroundColor = Color.TRANSPARENT
        // LIGHT_STATUS_BAR gives dark icons. LAYOUT_FULLSCREEN lets content draw under the
        // transparent bar.
        val darkIconFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val lightIconFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val flag = when (style) {
            StatusBarStyle.BLACK -> darkIconFlag
            StatusBarStyle.AUTO -> {
                // With night mode off, dark icons are used. With night mode on or undefined, light
                // icons are used.
                when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_NO -> darkIconFlag
                    else -> lightIconFlag
                }
            }
            else -> lightIconFlag
        }
        window.statusBarColor = backgroundColor
        window.decorView.systemUiVisibility = flag
    }

    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            // Cached resources are used even when stale, and the network is used only on a cache
            // miss.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setRenderPriority(WebSettings.RenderPriority.HIGH)
        }
    }

    /**
     * 주어진 상태에 따라 대기, 입장 정지, 장애, 입장 전 대기, 입장 종료 상황의 가상대기실 HTML을 교체합니다.
     * 입장 시 또는 닫기 버튼 동작에 따른 대기창 종료는 별도의 함수로 처리하므로 적용하지 않습니다.
     */
    internal fun replaceWebView(status: Status, response: ValidateResponse) {
        // The field is updated so that finishWebView reports the close code of the page now shown.
        this@NetfunnelWebView.status = status
        when (status) {
            Status.WAIT ->
                loadHtmlFromUrl(response.vwrHtml) {
                    setupWaitView(response)
                    controller.request5002(this@NetfunnelWebView)
                }
            Status.BLOCK ->
                loadHtmlFromUrl(response.vwrHtml) {
                    setupBlockView()
                }
            // MACRO loads the configured errorUrl, not response.vwrHtml.
            Status.MACRO ->
                loadHtmlFromUrl(Netfunnel.config.errorUrl) {
                    setupMacroView()
                }
            Status.PRE_WAIT ->
                loadHtmlFromUrl(response.vwrHtml) {
                    setupPreWaitView(response)
                }
            Status.POST_WAIT ->
                loadHtmlFromUrl(response.vwrHtml) {
                    setupPostWaitView(response)
                }
            else -> {}
        }
    }

    /**
     * 대기열에서 대기 중, 입장 정지, 장애 상황에서의 닫기 버튼 동작 또는 뒤로가기 버튼 동작 시
     * 대기창을 종료하고 상태 별 코드와 메시지를 콜백합니다.
     */
    private fun finishWebView() {
        // Without a controller, onCreate failed, so the screen only finishes and no close callback
        // is sent.
        if (::controller.isInitialized) {
            Netfunnel.removeActiveWork(projectKey, segmentKey)
            controller.cancelWebViewJob()

            // WAIT and any unlisted status map to CANCELED_WAIT.
            val exitCallback = when (status) {
                Status.BLOCK -> Code.CLOSED_BLOCK
                Status.MACRO -> Code.CLOSED_MACRO_BLOCK
                Status.PRE_WAIT -> Code.CLOSED_PRE_WAIT
                Status.POST_WAIT -> Code.CLOSED_POST_WAIT
                else -> Code.CANCELED_WAIT
            }

            // The entry for this key pair is removed before the app's onClose callback fires.
            Netfunnel.removeEntry(projectKey, segmentKey, Opcode.RENEW_KEY, this@NetfunnelWebView)
            controller.callback.onClose(exitCallback.code, exitCallback.message)
        }

        finish()
    }

    private fun finishWebViewWithError(e: Exception) {
        Logger.logNF4("Exception while loading virtual room. ${e.message ?: e::class.simpleName}", LogLevel.WARN)
        e.printStackTrace()

        // The error callback and the removal of controller state run only if the controller was
        // resolved.
        if (::controller.isInitialized) {
            controller.cancelWebViewJob()
            CallbackHandler.handleError(errorBypass, controller.callback)
            Netfunnel.removeActiveWork(projectKey, segmentKey)
            Netfunnel.removeEntry(projectKey, segmentKey, Opcode.RENEW_KEY, this)
            Netfunnel.removeController(projectKey, segmentKey)
        }

        finish()
    }

    /**
     * Replaces the current content of the WebView with the HTML loaded from the provided URL.
     *
     * This method uses coroutines to perform the network request off of the main thread,
     * ensuring the WebView remains responsive. Once the HTML content is fetched, it's loaded
     * into the WebView on the main thread.
     *
     * @param htmlUrl The URL from which the HTML content will be loaded.
     * @param onHtmlLoaded lambda to be called after HTML content is loaded into WebView.
     *
     * Note: Ensure the URL provided is valid and points to an accessible HTML page.
     */
    private fun loadHtmlFromUrl(htmlUrl: String?, onHtmlLoaded: () -> Unit) {
        // The fetch runs on IO, and the WebView calls switch back to Main because WebView must be
        // used from the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null or empty URL is thrown inside the coroutine, so it reaches the same
                // ExceptionHandler path as a failed fetch instead of escaping to the caller.
                if (htmlUrl.isNullOrEmpty()) throw MissingWebViewKeyException("htmlUrl")

                var htmlString = NetworkRequest.requestHtmlContent(htmlUrl)

                val scriptTag = "<script src=\"file:///android_asset/vwrContentHandler.js\"></script>"

                // String.replace touches every "</head>". If the HTML has none, the page loads
                // without vwrContentHandler.js.
                htmlString = htmlString.replace("</head>", "$scriptTag</head>")

                withContext(Dispatchers.Main) {
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "UTF-8", null)
                    // This runs as soon as the load is queued. The setup functions defer their
                    // page script calls to onPageFinished, because the page's functions do not
                    // exist until then.
                    onHtmlLoaded()
                }

            } catch (e: Exception) {
                ExceptionHandler.handleException(
                    e, "Exception while loading URL to HTML.",
                    projectKey, segmentKey, controller.activity, controller.callback, controller, this@NetfunnelWebView
                )
            }
        }
    }

    /**
     * 네트워크 API로 받은 순번 정보를 대기창에 표시합니다.
     */
    internal fun updateWaitView(waitTime: String, progressRate: Int, aheadWait: Int, behindWait: Int, liveMessage: String? = null) {
        updateMetrics(waitTime, progressRate, aheadWait, behindWait)
        updateLiveMessage(liveMessage)
    }

    /**
     * 네트워크 API로 받은 입장 가능 시각과 카운트다운을 대기창에 표시합니다.
     */
    internal fun updatePreWaitView(days: String, hours: String, minutes: String, seconds: String, eventTime: String? = null, liveMessage: String? = null) {
        updateCountdown(days, hours, minutes, seconds)
        updateEventTime(eventTime)
        updateLiveMessage(liveMessage)
    }

    /**
     * 라이브메시지를 대기창에 표시합니다.
     */
    internal fun updatePostWaitView(liveMessage: String? = null) {
        updateLiveMessage(liveMessage)
    }

    /**
     * WebView에 NetFunnel 서버의 API 응답으로 받은 대기 시간, 진행 바 수치, 앞 유저 수, 뒤 유저 수를 표시합니다.
     */
    private fun updateMetrics(waitTime: String, progressRate: Int, aheadWait: Int, behindWait: Int) {
        // Only waitTime is quoted and escaped. The Int values go in as numeric literals.
        val metricsFunction = "javascript:setVWRMetrics('${escapeJsString(waitTime)}', $progressRate, $aheadWait, $behindWait)"
        webView.evaluateJavascript(metricsFunction, null)
    }

    /**
     * WebView에 NetFunnel 서버의 API 응답으로 받은 입장 가능 시각을 표시합니다.
     */
    private fun updateEventTime(eventTime: String? = null) {
        // A null eventTime skips the call entirely, so the page keeps whatever it showed before.
        if (eventTime != null) {
            val timeFunction = "javascript:setEventTime('${escapeJsString(eventTime)}')"
            webView.evaluateJavascript(timeFunction, null)
        }
    }

    /**
     * WebView에 NetFunnel 서버의 API 응답으로 받은 카운트다운 수치를 표시합니다.
     */
    private fun updateCountdown(days: String, hours: String, minutes: String, seconds: String) {
        val timeFunction = "javascript:setCountdown('${escapeJsString(days)}', '${escapeJsString(hours)}', " +
            "'${escapeJsString(minutes)}', '${escapeJsString(seconds)}')"
        webView.evaluateJavascript(timeFunction, null)
    }

    /**
     * JS 문자열 리터럴에 넣기 위해 백슬래시, 작은따옴표, 줄바꿈을 이스케이프합니다.
     */
    private fun escapeJsString(value: String): String {
        // Backslashes must be escaped first, or the backslashes added before quotes would be
        // doubled. For example, it's becomes it\'s. U+2028 and U+2029 are line terminators inside
        // JS string literals in older engines.
        return value
            .replace("\\", "\\\\")
            .replace("\'", "\\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }

    /**
     * 라이브메시지를 WebView에 표시합니다.
     */
    private fun updateLiveMessage(liveMessage: String? = null) {
        // JS 문자열 리터럴에 넣기 위해 백슬래시, 작은따옴표, 줄바꿈을 이스케이프합니다.
        val finalLiveMessage = liveMessage
            ?.replace("\\", "\\\\")
            ?.replace("\'", "\\\'")
            ?.replace("\n", "\\n")
            ?.replace("\r", "\\r") ?: ""
        // A null message is sent as '', so setLiveMessage is always called.
        val metricsFunction = "javascript:setLiveMessage('$finalLiveMessage')"
        webView.evaluateJavascript(metricsFunction, null)
    }

    /**
     * 주어진 리스너 객체를 토대로 WebClient와 JavaScriptInterface 구성하고,
     *  가상대기실 HTML이 호출되는 경우 HTML 로드 완료에 따른 초기 설정을 수행합니다.
     */
    private fun setupWebViewForStatus(
        javascriptInterface: Any,
        onPageFinished: (WebView?) -> Unit = {}
    ) {
        // Every status registers its object under the same "Android" name, which replaces the
        // earlier binding.
        webView.addJavascriptInterface(javascriptInterface, "Android")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // History is cleared after each load, so the page of an earlier status is not
                // reachable by going back.
                view?.clearHistory()
                onPageFinished(view)
            }
        }
    }

    /**
     * 대기창의 닫기(X) 버튼 클릭을 처리하는 리스너입니다.
     */
    inner class WaitViewInterface {
        @JavascriptInterface
        fun onCloseClicked(cancelURL: String) {
            finishWebView()
        }
    }

    /**
     * 대기 중 상태에 대한 초기 설정입니다.
     * 페이지 로드 후 제어 유형을 표시하고 대기 정보를 갱신합니다.
     */
    private fun setupWaitView(response: ValidateResponse) {
        setupWebViewForStatus(WaitViewInterface()) { view ->
            webView.evaluateJavascript("javascript:setVWRControlType('${controller.type.label}')", null)
            controller.updateWaitWebView(this@NetfunnelWebView, response)
        }
    }
    
    /**
     * 입장 정지 상태에 대한 초기 설정입니다.
     */
    private fun setupBlockView() {
        setupWebViewForStatus(BlockViewInterface())
    }
    
    /**
     * 입장 정지 상태에 대한 닫기 버튼 클릭을 처리하는 리스너입니다.
     */
    inner class BlockViewInterface {
        @JavascriptInterface
        fun onCloseClicked(cancelURL: String) {
            finishWebView()
        }
    }
    
    /**
     * 장애 상황에 대한 초기 설정입니다.
     * 페이지 로드 후 오류 유형을 anomalyDetection으로 설정합니다.
     */
    private fun setupMacroView() {
        setupWebViewForStatus(MacroViewInterface()) { view ->
            webView.evaluateJavascript("javascript:setVWRErrorType('anomalyDetection')", null)
        }
    }
    
    /**
     * 장애 상황 화면의 닫기 버튼 클릭을 처리하는 리스너입니다.
     */
    inner class MacroViewInterface {
        /**
         * Unlike the other interfaces, this one takes no argument. The page's call must match this
         * arity for the bridge to find it.
         */
        @JavascriptInterface
        fun onCloseClicked() {
            finishWebView()
        }
    }

    /**
     * 입장 전 대기 상태에 대한 초기 설정입니다.
     */
    private fun setupPreWaitView(response: ValidateResponse) {
        setupWebViewForStatus(PreWaitViewInterface()) {
            // This reads the status field at page-finish time, not a value captured when the page
            // was requested.
            controller.updatePrePostWebView(this@NetfunnelWebView, response, status)
        }
    }

    /**
     * 입장 전 대기 화면의 닫기 버튼 클릭을 처리하는 리스너입니다.
     */
    inner class PreWaitViewInterface {
        @JavascriptInterface
        fun onCloseClicked(cancelURL: String) {
            finishWebView()
        }
    }

    /**
     * 입장 종료 상태에 대한 초기 설정입니다.
     */
    private fun setupPostWaitView(response: ValidateResponse) {
        setupWebViewForStatus(PostWaitViewInterface()) {
            controller.updatePrePostWebView(this@NetfunnelWebView, response, status)
        }
    }

    /**
     * 입장 종료 화면의 닫기 버튼 클릭을 처리하는 리스너입니다.
     */
    inner class PostWaitViewInterface {
        @JavascriptInterface
        fun onCloseClicked(cancelURL: String) {
            finishWebView()
        }
    }
}
