package com.nf4

/**
 * Receives the outcome of [Netfunnel.nfStart] / [Netfunnel.nfStartSection]. Every method is called
 * from a background thread with the NetFUNNEL code and its message.
 */
abstract class NetfunnelCallback {
    /** Entry allowed (200), bypassed (300) or express number (303). */
    abstract fun onSuccess(status: Int, message: String)

    /** Still queued (201/202) when the waiting template is off; called on every renewal. */
    abstract fun onContinue(status: Int, message: String, aheadWait: Int, nextGroup: Int, waitTime: String, progressRate: Int)

    /** Entry blocked (301) or blocked as a macro (302). */
    abstract fun onBlock(status: Int, message: String)

    /** The user closed the waiting room (495-499). */
    abstract fun onClose(status: Int, message: String)

    /** The server answered with an error code. */
    abstract fun onError(status: Int, message: String)

    /** Offline (1001) or no answer within the timeout (1002). */
    abstract fun onNetworkError(status: Int, message: String)
}
