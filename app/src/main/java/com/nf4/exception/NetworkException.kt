/*
 * Sealed base for network failures such as HTTP errors and exhausted retries.
 */
package com.nf4.exception

internal sealed class NetworkException(
    message: String,
    cause: Throwable? = null,
) : NetfunnelException(message, cause)
