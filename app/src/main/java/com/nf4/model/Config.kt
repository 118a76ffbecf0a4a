/*
 * Serializable settings holder; only networkTimeout and retryCount are var, so only these two may
 * change after construction.
 */
package com.nf4.model

import kotlinx.serialization.Serializable

@Serializable
data class Config(
    val serverUrl: String,
    val errorUrl: String,
    var networkTimeout: Long,
    var retryCount: Int,
    val printLog: Boolean,
    val errorBypass: Boolean,
    val useNetfunnelTemplate: Boolean,
    val userId: String,
    val useNetworkRecoveryMode: Boolean,
    val statusBarStyle: String?
)
