package com.ixlevia.trade.widget.util

/** Direction of a quote against the previous close, as the widgets colour it. */
enum class WidgetFluctuation {
    RISE,
    FALL,
    FLAT
}
