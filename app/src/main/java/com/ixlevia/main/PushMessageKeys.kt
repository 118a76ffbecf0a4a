/*
 * Holds the string keys looked up in push message payloads: alert, title, body, image and
 * thumbnail URLs, message codes, sequence number, open data, menu and item code.
 */
package com.ixlevia.main

/**
 * Key 상수
 */
object PushMessageKeys {
    const val ALERT_KEY = "alert"

    const val IMAGE_URL_KEY = "imageUrl"

    const val MSG_CODE_SEQ_KEY = "MSGCODESEQ"
    const val EMPTY_VALUE_1 = ""

    const val SEQNO_KEY = "seqno"
    const val OPENDATA_KEY = "opendata"

    const val MENU_KEY = "menu"
    const val MSG_CODE_KEY = "MSGCODE"
    const val EMPTY_VALUE_2 = ""
    const val TITLE_KEY = "title"

    const val THUMBNAIL_URL_KEY = "thumbnailUrl"
    const val EMPTY_VALUE_3 = ""

    const val ITEM_CODE_KEY = "itemcode"
    const val EMPTY_VALUE_4 = ""
    const val BODY_KEY = "body"
}
