/*
 * Maps integer result codes to named outcomes, each with a readable message. fromInt turns a
 * number into an entry, and the three predicates sort entries into fixed groups. NOT_EXISTS_PRO
 * and SERVER_ERROR share the number 500.
 */
package com.nf4.enums

internal enum class Code(
    val code: Int,
    val message: String
) {
    SUCCESS(200, "Success"),
    CONTINUE(201, "Continue"),
    CONTINUE_DEBUG(202, "Continue (Debug Mode)"),
    BYPASS(300, "Bypass"),
    BLOCK(301, "Service Block"),
    MACRO_BLOCK(302, "Service Macro Block"),
    EXPRESS_NUMBER(303, "Service Express Number"),
    CLOSED_POST_WAIT(495, "Closed Post Waiting Room"),
    CLOSED_PRE_WAIT(496, "Closed Pre Waiting Room"),
    CLOSED_MACRO_BLOCK(497, "Closed Macro Blocking Room"),
    CLOSED_BLOCK(498, "Closed Blocking Room"),
    CANCELED_WAIT(499, "Canceled Waiting Room"),
    NOT_EXISTS_PRO(500, "Project Does Not Exist"),
    SERVER_ERROR(500, "Server Error"),
    NOT_EXISTS_SEG(501, "Segment Does Not Exist"),
    EXPIRED_KEY(502, "Expired Key"),
    NOT_EXISTS_KEY(505, "Key Does Not Exist"),
    INVALID_ID(506, "Invalid ID"),
    INVALID_KEY(507, "Invalid Key"),
    EXPIRED_TIME(994, "Expired Time"),
    DEVICE_DISCONNECTED(1001, "Network Not Connected"),
    NETWORK_TIMEOUT(1002, "Network Timeout");

    companion object {
        fun fromInt(codeInt: Int): Code {
            // find takes the first match in declaration order, so 500 gives NOT_EXISTS_PRO, never
            // SERVER_ERROR. An unknown number such as 404 falls back to SERVER_ERROR.
            return entries.find { it.code == codeInt } ?: SERVER_ERROR
        }

        fun isEntryCode(code: Code): Boolean {
            // Entry covers plain success and both continue variants, 200 to 202.
            return code in setOf(SUCCESS, CONTINUE, CONTINUE_DEBUG)
        }

        fun isBlockCode(code: Code): Boolean {
            return code in setOf(BLOCK, MACRO_BLOCK)
        }

        fun isReissueCode(code: Code): Boolean {
            // EXPIRED_KEY (502) is not in this set, so an expired key does not count as a reissue
            // case.
            return code in setOf(NOT_EXISTS_KEY, INVALID_KEY)
        }
    }
}
