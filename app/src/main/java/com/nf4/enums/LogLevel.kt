/*
 * Two log severities, debug and warning, carrying no extra data.
 */
package com.nf4.enums

internal enum class LogLevel {
    DEBUG,
    WARN
}
