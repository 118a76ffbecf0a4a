/*
 * Response error naming a single required field that is absent.
 */
package com.nf4.exception

internal class MissingFieldException(
    private val fieldName: String,
    message: String = "Missing required field: $fieldName",
): ResponseException(message)
