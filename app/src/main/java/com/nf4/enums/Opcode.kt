/*
 * Numeric codes for key operations, plus a mapping between them.
 */
package com.nf4.enums

internal enum class Opcode(
    val code: Int
) {
    REQUEST_KEY(5101),
    RENEW_KEY(5002),
    REFRESH_KEY(5003),
    RETURN_KEY(5004);

    companion object {
        fun entryKey(opcode: Opcode): Opcode {
            return when (opcode) {
                // REQUEST_KEY (5101) and RENEW_KEY both yield RENEW_KEY (5002), while REFRESH_KEY
                // and RETURN_KEY come back unchanged.
                REQUEST_KEY, RENEW_KEY -> RENEW_KEY
                else -> opcode
            }
        }
    }
}
