/*
 * Status bar styles, each keyed by a lowercase string value.
 */
package com.nf4.enums

/**
 * Enum to represent status bar style
 */
enum class StatusBarStyle(val value: String) {
    AUTO("auto"),
    BLACK("black"),
    WHITE("white");

    companion object {
        fun fromString(value: String?): StatusBarStyle? {
            // Matching ignores case, so "Black" gives BLACK. Null or any unlisted string gives
            // null.
            return when (value?.lowercase()) {
                AUTO.value -> AUTO
                BLACK.value -> BLACK
                WHITE.value -> WHITE
                else -> null
            }
        }
    }
}
