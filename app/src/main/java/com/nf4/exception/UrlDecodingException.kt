/*
 * Data processing error for a URL that failed to decode, keeping the underlying cause.
 */
package com.nf4.exception

internal class UrlDecodingException(
    private val encodedUrl: String,
    cause: Throwable? = null,
    message: String = "Failed to decode the following encoded URL: $encodedUrl",
) : DataProcessingException(message, cause)
