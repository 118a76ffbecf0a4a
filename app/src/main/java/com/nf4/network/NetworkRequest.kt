/*
 * Builds key requests for the Opcode values REQUEST_KEY, RENEW_KEY, REFRESH_KEY and RETURN_KEY,
 * sends them to a configured server and turns the plain-text replies into Response objects. All
 * state lives in the companion object. initialize stores the server URL, timeout, retry count and
 * user id and rebuilds the shared Ktor client, so it must run before any fetch call. Each fetch
 * method builds a URL with createRequestUrl and sends it through request, which retries and can
 * turn a failed renew into a fresh key request; it then passes the reply headers and body text to
 * parseResponse. requestHtmlContent uses the same client and timeout but checks the status itself
 * and returns the raw text.
 */
package com.nf4.network

import com.google.gson.FieldNamingPolicy
import com.nf4.enums.LogLevel
import com.nf4.enums.Opcode
import com.nf4.exception.HttpRequestFailedException
import com.nf4.exception.InvalidResponseFormatException
import com.nf4.exception.MaxAttemptsException
import com.nf4.extension.getDoubleOrNull
import com.nf4.extension.getIntOrNull
import com.nf4.extension.getLongOrNull
import com.nf4.extension.getStringOrNull
import com.nf4.model.FallbackParams
import com.nf4.model.Response
import com.nf4.utils.Logger
import com.nf4.utils.Utils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.serialization.gson.GsonConverter
import io.ktor.serialization.gson.gson
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl
import java.net.URI
import java.util.concurrent.CancellationException

/**
 * Handles HTTP network requests using the Ktor client.
 */
internal class NetworkRequest {
    companion object {
        /**
         * Counts retries after the first try, so a retrying call makes retryCount + 1 attempts. It
         * is also the denominator in the retry log line.
         */
        private var retryCount = 0
        /**
         * Added as the user_data query parameter only when it is neither null nor blank.
         */
        private var userId: String? = null
        /**
         * Used only until initialize closes it and installs the configured OkHttp client.
         */
        private var client: HttpClient = HttpClient()
        /**
         * createRequestUrl reads only the scheme, host and port from this value. Any path it
         * contains is not used.
         */
        private var serverUrl: String = ""
        /**
         * Milliseconds. The same value sets the HttpTimeout limits, bounds each attempt through
         * withTimeout and paces the wait between retries.
         */
        private var networkTimeout: Long = 3000L

        /**
         * Initializes the network client with the provided configuration.
         * Sets up [HttpClient] with timeout and serialization configurations.
         *
         * @param serverUrl The server URL to connect to
         * @param networkTimeout Timeout duration in milliseconds for network requests
         * @param retryCount Number of retry attempts for failed requests
         * @param userId Optional user identifier, sent as the user_data query parameter
         */
        fun initialize(
            serverUrl: String,
            networkTimeout: Long,
            retryCount: Int,
            userId: String? = null,
        ) {
            this.serverUrl = serverUrl
            this.networkTimeout = networkTimeout
            this.retryCount = retryCount
            this.userId = userId

            // Closing the old client releases its engine before the new one replaces it. Because
            // this state is shared, every later call from any caller uses the new settings.
            client.close()
            client =
                HttpClient(OkHttp) {
                    // With this setting a non-2xx status throws, so request() treats a bad status
                    // like a network failure and retries it. requestHtmlContent turns the setting
                    // off for its own call.
                    expectSuccess = true

                    // All three limits use one value. request() also wraps each call in
                    // withTimeout with the same value, so whichever limit fires first ends the
                    // attempt.
                    install(HttpTimeout) {
                        socketTimeoutMillis = networkTimeout
                        connectTimeoutMillis = networkTimeout
                        requestTimeoutMillis = networkTimeout
                    }

                    install(ContentNegotiation) {
                        gson {
                            setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        }
                        // Bodies sent as application/octet-stream also go through Gson when a
                        // typed body is requested. This file only reads bodies as String.
                        register(
                            ContentType.Application.OctetStream,
                            GsonConverter(),
                        )
                    }
                }
        }

        /**
         * Sends projectKey as sid and segmentKey as aid. No key or IP is given, so the host comes
         * from serverUrl. This call is retried up to retryCount times.
         */
        internal suspend fun fetchRequestKey(
            projectKey: String,
            segmentKey: String,
            nfPort: Int?,
            nfSticky: String?,
        ): Response {
            val url =
                createRequestUrl(
                    opcode = Opcode.REQUEST_KEY.code,
                    nfKey = null,
                    nfIP = null,
                    nfPort = nfPort,
                    sid = projectKey,
                    aid = segmentKey,
                    nfSticky = nfSticky,
                )
            // The body is read as text and parsed after request() has returned. A malformed reply
            // is therefore not retried; it surfaces as InvalidResponseFormatException.
            return request(
                requestUrl = url,
                method = HttpMethod.Get,
                useRetry = true,
                opcode = Opcode.REQUEST_KEY,
            ).let { response ->
                parseResponse(response.headers, response.call.body())
            }
        }

        /**
         * Sends the existing key to the host nfIP. projectKey and segmentKey are left out of the
         * URL; they travel only in FallbackParams, so every retry after the first failure becomes
         * a REQUEST_KEY.
         */
        internal suspend fun fetchRenewKey(
            projectKey: String,
            segmentKey: String,
            nfKey: String,
            nfIP: String,
            nfPort: Int?,
            nfSticky: String?,
        ): Response {
            val url =
                createRequestUrl(
                    opcode = Opcode.RENEW_KEY.code,
                    nfKey = nfKey,
                    nfIP = nfIP,
                    nfPort = nfPort,
                    sid = null,
                    aid = null,
                    nfSticky = nfSticky,
                )
            return request(
                requestUrl = url,
                method = HttpMethod.Get,
                useRetry = true,
                opcode = Opcode.RENEW_KEY,
                fallbackParams = FallbackParams(projectKey, segmentKey, nfPort, nfSticky),
            ).let { response ->
                parseResponse(response.headers, response.call.body())
            }
        }

        /**
         * The URL has the same shape as a renew, but there is no fallback, so each retry resends
         * this same URL.
         */
        internal suspend fun fetchRefreshKey(
            nfKey: String,
            nfIP: String,
            nfPort: Int?,
            nfSticky: String?,
        ): Response {
            val url =
                createRequestUrl(
                    opcode = Opcode.REFRESH_KEY.code,
                    nfKey = nfKey,
                    nfIP = nfIP,
                    nfPort = nfPort,
                    sid = null,
                    aid = null,
                    nfSticky = nfSticky,
                )
            return request(
                requestUrl = url,
                method = HttpMethod.Get,
                useRetry = true,
                opcode = Opcode.REFRESH_KEY,
            ).let { response ->
                parseResponse(response.headers, response.call.body())
            }
        }

        internal suspend fun fetchReturnKey(
            nfKey: String,
            nfIP: String,
            nfPort: Int?,
            nfSticky: String?,
        ): Response {
            val url =
                createRequestUrl(
                    opcode = Opcode.RETURN_KEY.code,
                    nfKey = nfKey,
                    nfIP = nfIP,
                    nfPort = nfPort,
                    sid = null,
                    aid = null,
                    nfSticky = nfSticky,
                )
            // With useRetry false there is exactly one attempt, whatever retryCount is.
            return request(
                requestUrl = url,
                method = HttpMethod.Get,
                useRetry = false,
                opcode = Opcode.RETURN_KEY,
            ).let { response ->
                parseResponse(response.headers, response.call.body())
            }
        }

        /**
         * Fetches HTML content from the specified URL.
         *
         * @param url The URL to fetch HTML content from
         * @return HTML content as a String
         * @throws HttpRequestFailedException if the response status code is not in success range
         */
        @Throws(HttpRequestFailedException::class)
        internal suspend fun requestHtmlContent(url: String): String {
            Logger.logNF4("Fetching HTML content from following URL. $url", LogLevel.DEBUG)
            // If the time runs out, TimeoutCancellationException is thrown to the caller, because
            // nothing here catches it.
            val response =
                withTimeout(networkTimeout) {
                    HttpStatement(
                        HttpRequestBuilder().apply {
                            url(url)
                            method = HttpMethod.Get
                            // A non-2xx status comes back as a normal response instead of
                            // throwing. The check below then raises HttpRequestFailedException
                            // with the status code, for example 404.
                            expectSuccess = false
                        },
                        client,
                    ).execute()
                }
            if (response.status.value !in 200..299) {
                throw HttpRequestFailedException(response.status.value)
            }
            return response.bodyAsText()
        }

        // region Core Request Handler

        /**
         * Executes an HTTP request with optional retry logic and fallback handling.
         *
         * @param requestUrl The target URL for the request
         * @param method The HTTP method to use (GET, POST, etc.)
         * @param useRetry Whether to retry on failure
         * @param opcode The operation code for the request, used for logging and fallback handling
         * @param fallbackParams Optional parameters for fallback to REQUEST_KEY on RENEW_KEY failure
         * @return The HTTP response
         * @throws Exception if all retry attempts fail or network error occurs
         */
        private suspend fun request(
            requestUrl: String,
            method: HttpMethod,
            useRetry: Boolean = true,
            opcode: Opcode,
            fallbackParams: FallbackParams? = null,
        ): HttpResponse {
            // lastException stays null only when no attempt ran, which happens when retryCount is
            // negative. In that case MaxAttemptsException is thrown after the loop.
            var lastException: Throwable? = null
            var currentUrl = requestUrl
            // For example, retryCount 2 gives 3 attempts (indices 0, 1, 2), while useRetry false
            // gives 1 attempt.
            val maxRetries = if (useRetry) retryCount else 0
            val maxAttempts = maxRetries + 1

            for (attempts in 0 until maxAttempts) {
                // For RENEW_KEY: attempts > 0 means renew has failed at least once, fallback to REQUEST_KEY
                if (opcode == Opcode.RENEW_KEY && attempts > 0 && fallbackParams != null) {
                    // Once switched, the URL stays a REQUEST_KEY URL for all later attempts. The
                    // log line below still prints the RENEW_KEY opcode code.
                    currentUrl =
                        createRequestUrl(
                            opcode = Opcode.REQUEST_KEY.code,
                            nfKey = null,
                            nfIP = null,
                            nfPort = fallbackParams.nfPort,
                            sid = fallbackParams.projectKey,
                            aid = fallbackParams.segmentKey,
                            nfSticky = fallbackParams.nfSticky,
                        )
                }
                Logger.logNF4("Sending ${opcode.code} request. $currentUrl", LogLevel.DEBUG)
                // This start time feeds spendTime in handleNetworkException, which both logs the
                // elapsed time and sets the wait before the next attempt.
                val startTime = System.currentTimeMillis()
                try {
                    // The first response ends the loop. Because the client has expectSuccess, any
                    // response reaching this point has a 2xx status.
                    return withTimeout(networkTimeout) {
                        HttpStatement(
                            HttpRequestBuilder().apply {
                                url(currentUrl)
                                this.method = method
                            },
                            client,
                        ).execute()
                    }
                } catch (e: TimeoutCancellationException) {
                    // TimeoutCancellationException is a subclass of CancellationException. This
                    // catch must therefore come before the cancellation catch, or timeouts would
                    // be rethrown instead of retried.
                    lastException = e
                    val sleepTime = handleNetworkException(e, currentUrl, startTime, attempts)
                    // The wait pads each attempt out to networkTimeout. With 3000 ms and a failure
                    // after 800 ms, the wait is 2200 ms; a timed-out attempt gives about 0. A
                    // negative value makes delay return at once. A failed last attempt also waits
                    // before the loop ends.
                    delay(sleepTime)
                    continue
                } catch (e: CancellationException) {
                    // Cancellation is rethrown, not retried
                    throw e
                } catch (e: Exception) {
                    // Covers any other failure, including the exception Ktor throws for a non-2xx
                    // status under expectSuccess.
                    lastException = e
                    val sleepTime = handleNetworkException(e, currentUrl, startTime, attempts)
                    delay(sleepTime)
                    continue
                }
            }

            // All attempts failed
            throw lastException ?: MaxAttemptsException(currentUrl, maxAttempts)
        }

        // endregion

        /**
         * Generates a request URL with the query parameters for the given operation.
         *
         * @return A complete URL string with all necessary parameters
         */
        private fun createRequestUrl(
            opcode: Int,
            nfKey: String? = null,
            nfIP: String? = null,
            nfPort: Int? = null,
            sid: String? = null,
            aid: String? = null,
            nfSticky: String? = null,
        ): String {
            // A malformed serverUrl throws URISyntaxException here. This happens outside request's
            // try, so it reaches the caller without a retry.
            val uri = URI(serverUrl)
            return HttpUrl.Builder().apply {
                // OkHttp's builder accepts only http or https and throws IllegalArgumentException
                // for any other scheme.
                scheme(uri.scheme ?: "https")
                // When nfIP is given it replaces the host, while the scheme and any explicit port
                // still come from serverUrl.
                host(nfIP ?: uri.host)
                addPathSegment("ts.wseq")
                // The port below is nfPort when set. Otherwise it is serverUrl's explicit port;
                // URI reports -1 when there is none, which becomes null so the builder keeps the
                // scheme default, such as 443 for https.
                addQueryParameter("opcode", opcode.toString())

                (nfPort ?: uri.port.takeIf { it != -1 })?.let(::port)
                nfKey?.let { addQueryParameter("key", it) }
                sid?.let { addQueryParameter("sid", it) }
                aid?.let { addQueryParameter("aid", it) }
                // A blank id is skipped as well as a null one.
                if (!userId.isNullOrBlank()) addQueryParameter("user_data", userId)
                nfSticky?.let { addQueryParameter("sticky", it) }
            }.build().toString()
        }

        /**
         * Parses an HTTP response into a [Response].
         *
         * @param header Response headers
         * @param body Response body as a string
         * @return Parsed Response object
         * @throws InvalidResponseFormatException if response cannot be parsed
         */
        private fun parseResponse(
            header: Headers,
            body: String,
        ): Response {
            try {
                // When the Date header is present, the timestamp comes from the server's clock;
                // otherwise the local time is used.
                val dateHeader = header["date"]
                val timestamp =
                    if (dateHeader != null) {
                        Utils.parseDateToTimestamp(dateHeader)
                    } else {
                        Utils.getLocalTimestamp()
                    }

                // The expected shape is "code:name=value&name=value". For example,
                // "200:key=abc&nwait=5" gives code 200, key abc and nwait 5. Only the text between
                // the first and second colon is parsed.
                val splitVal = body.split(":")
                val key = splitVal[0]

                // An item without "=" gets a null value and is filtered out. For a repeated name
                // the last value wins. For "a=b=c", only b is kept for a.
                val sData =
                    splitVal[1].split("&").associate {
                        val parts = it.split("=")
                        parts[0] to parts.getOrNull(1)
                    }.filterValues { it != null } as Map<String, String>

                // The leading code must be an integer. Any named field missing from the body
                // becomes null.
                return Response(
                    timestamp = timestamp,
                    code = key.toInt(),
                    msg = sData.getStringOrNull("msg"),
                    key = sData.getStringOrNull("key"),
                    nwait = sData.getIntOrNull("nwait"),
                    nnext = sData.getIntOrNull("nnext"),
                    tps = sData.getDoubleOrNull("tps"),
                    ttl = sData.getIntOrNull("ttl"),
                    ip = sData.getStringOrNull("ip"),
                    port = sData.getIntOrNull("port"),
                    vwrHtml = Utils.decodeHtml(sData.getStringOrNull("vwr_html")),
                    vwrType = sData.getStringOrNull("vwr_type"),
                    preBeginTs = sData.getLongOrNull("pre_begin_ts"),
                    preEndTs = sData.getLongOrNull("pre_end_ts"),
                    postBeginTs = sData.getLongOrNull("post_begin_ts"),
                    postEndTs = sData.getLongOrNull("post_end_ts"),
                    sticky = sData.getStringOrNull("sticky"),
                    liveMessage = Utils.decodeUrl(sData.getStringOrNull("live_message")),
                    chkEnterCnt = sData.getIntOrNull("chk_enter_cnt"),
                )
            } catch (e: Exception) {
                // Every parse failure is reported this way with the raw body, including a missing
                // colon (index out of range) and a non-numeric code.
                throw InvalidResponseFormatException(body)
            }
        }

        /**
         * Handles network exceptions by logging and calculating a fallback sleep time.
         *
         * @param e The caught exception
         * @param url The request URL
         * @param startTime Timestamp when request started
         * @param attempts Current retry attempt count
         * @return The calculated sleep time
         */
        private fun handleNetworkException(
            e: Exception,
            url: String,
            startTime: Long,
            attempts: Int,
        ): Long {
            // spendTime is measured from just before this attempt was sent, so it includes any
            // time spent before the failure was thrown.
            val spendTime = System.currentTimeMillis() - startTime
            val exceptionName = e.javaClass.simpleName
            // Attempt 0 logs the URL. Later attempts log a counter such as [1/2] in place of the
            // URL.
            val isRetrying = attempts > 0
            val logMessage =
                if (isRetrying) {
                    """"$exceptionName" after $spendTime ms, retrying... [$attempts/$retryCount]"""
                } else {
                    """"$exceptionName" after $spendTime ms: $url"""
                }

            if (e is TimeoutCancellationException) {
                Logger.logNF4("Timeout occurred after $logMessage", LogLevel.WARN)
            } else {
                Logger.logNF4("Request failed with $logMessage", LogLevel.WARN)
            }

            // This is the remaining part of the timeout window. It is negative when the attempt
            // took longer than networkTimeout.
            return networkTimeout - spendTime
        }
    }
}
