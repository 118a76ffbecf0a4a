/*
 * Shared widget constants: stock-list field keys, widget and screen tags, broadcast action
 * strings, the search debounce delay and refresh intervals.
 */
package com.ixlevia.trade.widget.util

class WidgetConstants {
    companion object {
        const val WLIST_INQ_SEC = "70"
        const val WLIST_MEDIA_SECT = "21"
        const val WLIST_KEY_PRICE = "PRICE"
        const val WLIST_KEY_CHANGE = "CHANGE"
        const val WLIST_KEY_RATIO = "RATIO"
        const val WLIST_KEY_VOLUME = "VOLUME"
        const val WLIST_KEY_OPEN = "OPEN"
        const val WLIST_KEY_HIGH = "HIGH"
        const val WLIST_KEY_LOW = ""
        const val WLIST_KEY_FLUCT = "FLUCT"
        const val WLIST_KEY_CODE = "CODE"
        const val WLIST_KEY_NAME = "NAME"
        const val TAG_SMALL_WIDGET = "TAG_SMALL_WIDGET"
        const val TAG_NORMAL_WIDGET = "TAG_NORMAL_WIDGET"
        const val TAG_LARGE_WIDGET = "TAG_LARGE_WIDGET"
        const val TAG_SETTING_ACTIVITY = "TAG_SETTING_ACTIVITY"
        const val ACTION_UPDATE_SETTINGS = "action.ACTION_UPDATE_SETTINGS"
        const val ACTION_REFRESH = "action.ACTION_REFRESH"
        const val ACTION_SETTINGS = "action.ACTION_SETTINGS"
        const val ACTION_SEARCH = "action.ACTION_SEARCH"
        const val KEY_INIT_DEBOUNCE_FLOW_TEXT = "KEY_INIT_DEBOUNCE_FLOW_TEXT"
        const val SEARCH_DEBOUNCE_TIME = 500L // ms
        const val TOAST_ACTION = "action.TOAST_ACTION"
        /**
         * 60 * 60 * 1000 = 3,600,000 ms; the product is computed as Int, well within range, and
         * then widened to Long.
         */
        const val REFRESH_MILLS_DEFAULT = (60 * 60 * 1000).toLong() // 1 hour
        /**
         * 60 * 5 * 1000 = 300,000 ms, a twelfth of the default interval.
         */
        const val REFRESH_MILLS_QUICK = (60 * 5 * 1000).toLong() // 5 min
        const val EXTRA_ITEM = "EXTRA_ITEM"
        const val ACTION_NOT_USERID_DIALOG = "action.ACTION_NOT_USERID_DIALOG"
    }
}
