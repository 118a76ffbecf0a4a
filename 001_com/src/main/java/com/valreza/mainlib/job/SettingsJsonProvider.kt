package com.valreza.mainlib.job

import com.valreza.corelib.shared.Default
import com.valreza.mainlib.review.view.data.ReviewButton
import org.json.JSONObject

internal class SettingsJsonProvider(
    private val target: JobType8
) : () -> JSONObject {
    override fun invoke(): JSONObject {
        return Default.getInstance(this.target.context).get(ReviewButton.decodeString("")) as JSONObject
    }
}
