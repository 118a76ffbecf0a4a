package com.valreza.mainlib.job

import org.json.JSONObject

private class StoreJsonDeferredAction(
    private val target: JobType8,
    private val json: JSONObject
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        JobType8.storeJson(target, json)
    }
}
