/*
 * All fields default to null; only nfKey may be reassigned.
 */
package com.nf4.model

data class Entry(
    var nfKey: String? = null,
    val nfPort: Int? = null,
    val nfSticky: String? = null,
    val nfIP: String? = null
)
