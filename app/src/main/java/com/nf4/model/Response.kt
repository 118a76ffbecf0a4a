/*
 * Defines a serializable response record in which only the integer code is required and every
 * other value is nullable and defaults to null.
 */
package com.nf4.model

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, decoding input that lacks code throws an error, while any other
 * field that is missing is simply left null.
 */
@Serializable
data class Response(
    val timestamp: Long? = null,
    val code: Int,
    val msg: String? = null,
    val key: String? = null,
    val nwait: Int? = null,
    val nnext: Int? = null,
    val tps: Double? = null,
    val ttl: Int? = null,
    val ip: String? = null,
    val port: Int? = null,
    val vwrHtml: String? = null,
    val vwrType: String? = null,
    val preBeginTs: Long? = null,
    val preEndTs: Long? = null,
    val postBeginTs: Long? = null,
    val postEndTs: Long? = null,
    val sticky: String? = null,
    val liveMessage: String? = null,
    val chkEnterCnt: Int? = null
)
