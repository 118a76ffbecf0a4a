/*
 * Two control kinds, each carrying a lowercase string label.
 */
package com.nf4.enums

internal enum class Control(
    val label: String
) {
    BASIC("basic"),
    SECTION("section")
}
