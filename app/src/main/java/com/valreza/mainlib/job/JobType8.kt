package com.valreza.mainlib.job

import android.content.Context
import com.ixlevia.main.Job2
import com.valreza.corelib.net.MainDataManager
import com.valreza.corelib.shared.Default
import com.valreza.mainlib.review.view.data.Review
import com.valreza.mainlib.review.view.data.ReviewButton
import com.valreza.mainlib.review.view.data.decodeString
import java.util.Calendar
import org.json.JSONObject


/** Job id 8: keeps the review settings JSON of the day; its steps are the lambda pieces around it. */
class JobType8 : Job2() {
    override fun onExecute() {
        // the review settings of the day are kept; without settings there is nothing to keep
        val settings = runCatching { SettingsJsonProvider(this)() }.getOrNull()
        if (settings != null)
            storeJson(this, JSONObject().put(TodayDateFormatter(), settings))
        else
            RefreshAction(this)()
    }

    companion object {
        @JvmStatic
        fun refresh(target: JobType8) {
            target.succeed(0)
        }

        @JvmStatic
        fun reload(target: JobType8) {
            target.notifyNext()
        }

        @JvmStatic
        fun storeJson(target: JobType8, json: JSONObject) {
            target.context.getSharedPreferences(target.javaClass.name, Context.MODE_PRIVATE)
                .edit().putString(target.name, json.toString()).apply()
            ReloadAction(target)()
        }
    }
}

private class RefreshAction(
    private val target: JobType8
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        JobType8.refresh(target)
    }
}

private class ReloadAction(
    private val target: JobType8
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        JobType8.reload(target)
    }
}

private class StoreJsonAction(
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

internal object EmptyAction : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
    }
}

private object EmptyCallback : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
    }
}

internal object MainDataManagerProvider : () -> MainDataManager {
    override fun invoke(): MainDataManager {
        return TranRequestManager.getInstance().dataManager
    }
}

internal class SettingsJsonProvider(
    private val target: JobType8
) : () -> JSONObject {
    override fun invoke(): JSONObject {
        return Default.getInstance(this.target.context).get(ReviewButton.decodeString("")) as JSONObject
    }
}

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
