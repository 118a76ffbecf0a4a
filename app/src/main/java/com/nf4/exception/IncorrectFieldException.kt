/*
 * Response error whose default message names the field found incorrect.
 */
package com.nf4.exception

internal class IncorrectFieldException(
    private val fieldName: String,
    message: String = "Incorrect field: $fieldName",
): ResponseException(message)
