package com.nf4.enums

/**
 * Result of returning a key (5004): SUCCESS once the key is released, FAILURE when the request
 * failed and the server is left to release the key itself.
 */
enum class CompleteCode(
    val code: Int,
    val message: String
) {
    SUCCESS(200, "Success"),
    FAILURE(500, "Failure")
}
