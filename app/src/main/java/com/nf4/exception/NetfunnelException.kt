/*
 * Sealed root that the shown exception hierarchies extend. It builds on Exception with an optional
 * cause.
 */
package com.nf4.exception

internal sealed class NetfunnelException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
