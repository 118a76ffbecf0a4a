package com.ixlevia.trade.widget.util

import com.ixlevia.trade.R

/** Widget colours (and the two icon images) in their light and dark theme forms. */
enum class WidgetRes(val light: Int, val dark: Int) {
    BG_WHITE(R.color.widget_bg_white, R.color.widget_bg_white_dark),
    BG_WIDGET_TOP(R.color.widget_bg_top, R.color.widget_bg_top_dark),
    STROKE_GRAY_96(R.color.widget_stroke_gray_96, R.color.widget_stroke_gray_96_dark),
    STROKE_SEARCH(R.drawable.widget_ic_search, R.drawable.widget_ic_search_dark),
    STROKE_REFRESH(R.drawable.widget_ic_refresh, R.drawable.widget_ic_refresh_dark),
    STOCK_RED(R.color.widget_stock_red, R.color.widget_stock_red_dark),
    STOCK_BLUE(R.color.widget_stock_blue, R.color.widget_stock_blue_dark),
    STOCK_NOCHANGE(R.color.widget_stock_nochange, R.color.widget_stock_nochange_dark),
    SMALL_TIME(R.color.widget_text_sub, R.color.widget_text_sub_dark),
    SMALL_NAME(R.color.widget_text_main, R.color.widget_text_main_dark),
    SMALL_VOLUME(R.color.widget_text_main, R.color.widget_text_main_dark),
    SMALL_VOLUME_TITLE(R.color.widget_text_sub, R.color.widget_text_sub_dark),
    NORMAL_TIME(R.color.widget_text_sub, R.color.widget_text_sub_dark),
    NORMAL_ITEM_NAME(R.color.widget_text_main, R.color.widget_text_main_dark),
    LARGE_TIME(R.color.widget_text_sub, R.color.widget_text_sub_dark),
    LARGE_ITEM_NAME(R.color.widget_text_main, R.color.widget_text_main_dark),
    LARGE_ITEM_MARKET(R.color.widget_text_sub, R.color.widget_text_sub_dark),
    LARGE_ITEM_VOL_RED(R.color.widget_vol_red, R.color.widget_vol_red_dark),
    LARGE_ITEM_VOL_BLUE(R.color.widget_vol_blue, R.color.widget_vol_blue_dark),
    LARGE_ITEM_VOL_NO_CHANGE(R.color.widget_vol_nochange, R.color.widget_vol_nochange_dark)
}
