/*
 * WebView error whose message names the project and segment keys that lack a controller.
 */
package com.nf4.exception

internal class MissingControllerException(
    private val projectKey: String,
    private val segmentKey: String,
    message: String = "Missing controller in webView: for $projectKey and $segmentKey"
): WebViewException(message)
