package com.nf4.extension

/**
 * Extension functions for [Map] to provide custom operations.
 * 
 * This utility provides a suite of extension functions to safely access and convert
 * values from a map of strings to various types (Int, Double, Long, and String).
 */

/**
 * Returns the integer value for the specified key, or `null` if the key is not found or the value is not a valid integer.
 *
 * @param key The key to look for in the map.
 * @return The integer value associated with the key, or `null` if the key is absent or the value is not a valid integer.
 */
fun Map<String, String>.getIntOrNull(key: String): Int? {
    // Returns null instead of throwing when the value is missing or not an integer, such as "1.5"
    // or a number outside the Int range.
    return this[key]?.toIntOrNull()
}

/**
 * Returns the double value for the specified key, or `null` if the key is not found or the value is not a valid double.
 *
 * @param key The key to look for in the map.
 * @return The double value associated with the key, or `null` if the key is absent or the value is not a valid double.
 */
fun Map<String, String>.getDoubleOrNull(key: String): Double? {
    // Exponent forms parse too; for example, "1e3" gives 1000.0.
    return this[key]?.toDoubleOrNull()
}

/**
 * Returns the long value for the specified key, or `null` if the key is not found or the value is not a valid long.
 *
 * @param key The key to look for in the map.
 * @return The long value associated with the key, or `null` if the key is absent or the value is not a valid long.
 */
fun Map<String, String>.getLongOrNull(key: String): Long? {
    // Values outside the Long range give null rather than overflowing.
    return this[key]?.toLongOrNull()
}

/**
 * Returns the string value for the specified key, or `null` if the key is not found or the value is an empty string.
 *
 * @param key The key to look for in the map.
 * @return The string value associated with the key, or `null` if the key is absent or the value is an empty string.
 */
fun Map<String, String>.getStringOrNull(key: String): String? {
    // An empty value counts as absent, but a value of only spaces, such as " ", is returned
    // unchanged.
    return this[key]?.takeIf { it.isNotEmpty() }
}
