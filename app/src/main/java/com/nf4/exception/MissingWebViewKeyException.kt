/*
 * WebView error that exposes the missing key as a public property and in its message.
 */
package com.nf4.exception

internal class MissingWebViewKeyException(
    val key: String,
    message: String = "Missing required key in webView: $key"
): WebViewException(message)
