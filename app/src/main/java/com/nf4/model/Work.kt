/*
 * Pairs a project key with a segment key as one immutable value.
 */
package com.nf4.model

data class Work(
    val projectKey: String,
    val segmentKey: String
)
