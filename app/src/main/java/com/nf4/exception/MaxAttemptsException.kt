/*
 * Network error raised after retrying, naming the attempt count and the URL.
 */
package com.nf4.exception

internal class MaxAttemptsException(
    private val url: String,
    private val totalAttempt: Int,
    message: String = "HTTP request failed after $totalAttempt attempts: $url",
) : NetworkException(message)
