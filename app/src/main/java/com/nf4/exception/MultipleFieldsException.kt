/*
 * Response error listing the missing fields comma-separated, such as "a, b". An empty list leaves
 * nothing after the colon.
 */
package com.nf4.exception

internal class MultipleFieldsException(
    private val missingFields: List<String>,
    message: String = "Missing required fields: ${missingFields.joinToString(", ")}",
): ResponseException(message)
