/*
 * Holds days, hours, minutes and seconds as strings, not numbers.
 */
package com.nf4.model

data class Countdown(
    val days: String,
    val hours: String,
    val minutes: String,
    val seconds: String
)
