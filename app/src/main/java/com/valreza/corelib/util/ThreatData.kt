/*
 * Holds one record of type, names, packages and log and display limits. Its companion also
 * supplies a string decoder that SmsReceiver and SpeechUtil call for their literals.
 */
package com.valreza.corelib.util

data class ThreatData(
    val type: Int,
    val names: List<String>,
    val pkgs: List<String>,
    val deviceIdByV3: String,
    var checkKeepUse: String = "",
    val fdPage: String,
    val maxLogCnt: Int = 5,
    val maxDisplayCnt: Int = 2
) {
    /**
     * Uses the same backward alternating XOR as SpeechUtil.decodeString but with different keys,
     * so a literal encoded for one decoder will not decode with the other.
     */
    companion object {
        // Decodes an encoded string literal by XOR-ing alternating characters with two keys
        fun decodeString(s: String): String {
            val s1 = s
            val l = s1.length
            val key1: Int = 61
            val key2: Int = 91
            val ss = CharArray(l)
            var i = l - 1
            while (i >= 0) {
                ss[i] = (s1[i].code xor key1).toChar()
                i--
                if (i < 0) break
                ss[i] = (s1[i].code xor key2).toChar()
                i--
            }
            return String(ss)
        }
    }
}
