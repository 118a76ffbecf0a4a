package com.nf4

/**
 * Receives the outcome of [Netfunnel.nfStop] / [Netfunnel.nfStopSection], once the key is returned.
 */
abstract class NetfunnelCompleteCallback {
    abstract fun onComplete(code: Int, message: String)
}
