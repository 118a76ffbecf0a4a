/*
 * Holds review popup settings (date strings, an enabled flag and popups), plus a companion
 * extension that decodes a string with two XOR keys alternating from its end.
 */
package com.valreza.mainlib.review.view.data

data class Review(
    val endDate: String = "",
    val isUse: Boolean = false,
    val popup: List<ReviewPopup> = listOf(),
    val startDate: String = "",
) {
    companion object
}

// 뒤에서부터 두 글자씩 XOR(0x61, 0x21)로 복호화
fun Review.Companion.decodeString(data: Any): String {
    // The cast throws ClassCastException for any argument that is not a String.
    val plainData = data as String
    val length = plainData.length
    val plainChars = CharArray(length)
    var i = length - 1
    // For length 3, indexes 2 and 0 use 0x61 and index 1 uses 0x21, so the last character always
    // takes 0x61.
    while (i >= 0) {
        plainChars[i] = (plainData[i].code xor 0x61).toChar()
        val prev = i - 1
        if (prev < 0) {
            break
        }
        i -= 2
        plainChars[prev] = (plainData[prev].code xor 0x21).toChar()
    }
    return String(plainChars)
}
