/*
 * Data processing error that puts the unparseable date string in its message.
 */
package com.nf4.exception

internal class InvalidDateFormatException(
    private val dateString: String,
    message: String = "Invalid date format: $dateString",
): DataProcessingException(message)
