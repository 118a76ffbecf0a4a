/*
 * Writes log lines to Android Log under one tag and prefix, behind a process-wide switch set
 * through initialize.
 */
package com.nf4.utils

import android.util.Log
import com.nf4.enums.LogLevel
import com.nf4.utils.Constants.NF4_PREFIX
import com.nf4.utils.Constants.TAG

internal object Logger {

    /**
     * Starts true, so logging stays on until initialize(false) is called.
     */
    private var printLog = true

    fun initialize(printLog: Boolean) {
        this.printLog = printLog
    }

    fun logNF4(contents: String, logLevel: LogLevel) {
        if (printLog) {
            // Only DEBUG and WARN reach Log; any other level is silently dropped.
            when (logLevel) {
                LogLevel.DEBUG -> Log.d(TAG, "$NF4_PREFIX $contents")
                LogLevel.WARN -> Log.w(TAG, "$NF4_PREFIX $contents")
                else -> {}
            }
        }
    }
}
