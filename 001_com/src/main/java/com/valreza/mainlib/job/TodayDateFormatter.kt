package com.valreza.mainlib.job

import com.valreza.mainlib.review.view.data.Review
import java.util.Calendar

internal object TodayDateFormatter : () -> String {
    override fun invoke(): String {
        val target = Calendar.getInstance()
        return String.format(
            Review.decodeString(""),
            target[Calendar.YEAR],
            target[Calendar.MONTH] + 1,
            target[Calendar.DAY_OF_MONTH]
        )
    }
}
