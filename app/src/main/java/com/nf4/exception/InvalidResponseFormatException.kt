/*
 * Response error. With no body given, the message reads "Invalid response format: null".
 */
package com.nf4.exception

internal class InvalidResponseFormatException(
    private val responseBody: String? = null,
    message: String = "Invalid response format: $responseBody",
): ResponseException(message)
