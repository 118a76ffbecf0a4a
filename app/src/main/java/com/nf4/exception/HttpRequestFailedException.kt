/*
 * Network failure whose default message embeds the HTTP status code, for example 404.
 */
package com.nf4.exception

internal class HttpRequestFailedException(
    private val httpStatusCode: Int,
    message: String = "HTTP request failed to load HTML: HTTP $httpStatusCode",
) : NetworkException(message)
