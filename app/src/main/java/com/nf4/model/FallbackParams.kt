/*
 * Holds a project key, a segment key and an optional port and sticky value.
 */
package com.nf4.model

data class FallbackParams(
    val projectKey: String,
    val segmentKey: String,
    val nfPort: Int?,
    val nfSticky: String?
)
