/*
 * Gathers shared log tags, limits, defaults and request parameter names as compile-time constants.
 */
package com.nf4.utils

internal object Constants {

    const val TAG = "NetFUNNEL"

    const val NF4_VERSION = "4.3.4-onprem"

    const val NF4_PREFIX = "[NF4]"

    /**
     * The default of 3_000 lies between the bounds of 100 and 10_000.
     */
    const val NETWORK_TIMEOUT_MIN = 100L

    const val NETWORK_TIMEOUT_MAX = 10_000L

    const val NETWORK_TIMEOUT_DEFAULT = 3_000L

    /**
     * The retry default of 0 sits at the lower bound of this 0..10 range.
     */
    const val RETRY_COUNT_MIN = 0

    const val RETRY_COUNT_MAX = 10

    const val RETRY_COUNT_DEFAULT = 0

    const val RETRY_COUNT_AFTER_PRE_POST = 3

    const val PERIOD_AFTER_COUNTDOWN = 0.5

    const val PERIOD_5101 = 60.0

    const val PERIOD_COUNTDOWN = 1.0

    const val VWR_CONTENT_HANDLER_JS = "file:///android_asset/vwrContentHandler.js"

    /**
     * Parameter names kept as constants so every caller spells them the same.
     */
    const val PARAM_OPCODE = "opcode"

    const val PARAM_KEY = "key"

    const val PARAM_AID = "aid"

    const val PARAM_SID = "sid"

    const val PARAM_STICKY = "sticky"

    const val PARAM_USER_DATA = "user_data"

    const val API_NETFUNNEL = "ts.wseq"

}
