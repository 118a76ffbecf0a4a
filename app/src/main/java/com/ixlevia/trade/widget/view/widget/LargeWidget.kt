/*
 * Drives a home-screen app widget. getRemoteView builds the RemoteViews and attaches click
 * PendingIntents that broadcast custom actions back to this provider. onReceive routes those
 * actions to a settings screen, a stock menu, a message screen or a data refresh. Refreshes go
 * through WidgetUtil.enqueueRefresh with the TAG_LARGE_WIDGET tag and the repeat flag from
 * WidgetPref, and onDisabled clears that flag and cancels the unique work of the same name.
 * onReceive initialises WidgetPref before dispatching, which also covers onUpdate because onUpdate
 * is reached through super.onReceive.
 */
package com.ixlevia.trade.widget.view.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import androidx.work.WorkManager

import com.ixlevia.trade.R
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.activity.WidgetMessageActivity
import com.ixlevia.trade.widget.view.activity.WidgetSettingActivity
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.lanririo.dc

import org.json.JSONArray
import org.json.JSONObject

class LargeWidget : AppWidgetProvider() {

    /**
     * Pushes fresh views to each given widget, then queues a single refresh for all of them with
     * appWidgetId 0 rather than a specific id.
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        if (!appWidgetIds.isNullOrEmpty() && context != null) {
            for (appWidgetId in appWidgetIds) {
                val views = getRemoteView(context, appWidgetId)
                appWidgetManager?.updateAppWidget(appWidgetId, views)
            }
            refresh(context, appWidgetIds, 0)
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        context?.let {
            WidgetPref.init(it)
        }

    }

    /**
     * Runs when the last instance of this widget is removed; the cancelled work name matches the
     * tag that refresh passes to enqueueRefresh.
     */
    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        context?.let {
            WidgetPref.init(it)
            WidgetPref.isSetLargeWidgetRepeat = false
            val workManager = WorkManager.getInstance(it)
            workManager.cancelUniqueWork("TAG_LARGE_WIDGET")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The theme check runs for every broadcast, before any action is handled.
        WidgetUtil.checkIsDarkTheme()
        if (context != null) {
            WidgetPref.init(context)
            val appWidgetIds = WidgetUtil.getAppWidgetIds(context, LargeWidget::class.java)
            // Uses -1 when there is no intent; otherwise it uses whatever id WidgetUtil reads from
            // the intent.
            val appWidgetId = if (intent != null) WidgetUtil.getAppWidgetId(intent) else -1

            when (intent?.action) {
                "action.ACTION_SETTINGS" -> {
                    val SettingIntent = WidgetUtil.createIntent(context, WidgetSettingActivity::class.java, "action.ACTION_SETTINGS", appWidgetIds, appWidgetId)
                    // NEW_TASK is needed to start an activity from a receiver context, and
                    // EXCLUDE_FROM_RECENTS keeps the settings screen out of the recents list.
                    SettingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    SettingIntent.putExtra(WidgetStockItem.decryptString(""), "TAG_LARGE_WIDGET")
                    SettingIntent.putExtra(WidgetStockItem.decryptString(""), appWidgetId)
                    context.startActivity(SettingIntent)
                }

                "action.ACTION_UPDATE_SETTINGS" -> {
                    refresh(context, appWidgetIds, appWidgetId)
                }

                WidgetStockItem.decryptString("") -> {
                    refresh(context, appWidgetIds, appWidgetId)
                }

                "action.ACTION_REFRESH" -> {
                    refresh(context, appWidgetIds, appWidgetId)
                }

                "action.TOAST_ACTION" -> {
                    // intent is non-null here because its action matched; position is the tapped
                    // list row and defaults to 0.
                    val position = intent!!.getIntExtra("EXTRA_ITEM", 0)
                    try {
                        val interestList = JSONArray(WidgetPref.getInterestData(appWidgetId))
                        // optJSONObject yields null for a position past the end of the stored
                        // list, which ends handling without a refresh.
                        val jsonObject: JSONObject = interestList.optJSONObject(position) ?: return
                        val stockCode = jsonObject.optString("CODE")

                        // A row without a stock code triggers a refresh instead of opening the
                        // menu; errors from malformed stored JSON are printed and otherwise
                        // ignored.
                        if (stockCode.isNotBlank())
                            WidgetUtil.runMenu(context, stockCode, "")
                        else {
                            refresh(context, appWidgetIds, appWidgetId)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // 사용자 ID가 없는 경우
                "action.ACTION_NOT_USERID_DIALOG" -> {
                    val cancelIntent = Intent(WidgetStockItem.decryptString(""))
                    cancelIntent.addCategory(WidgetStockItem.decryptString(""))
                    cancelIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    cancelIntent.putExtra("MESSAGE_TYPE", "EMPTY_USER_ID")
                    // The explicit component makes WidgetMessageActivity the target regardless of
                    // the action and category set above.
                    cancelIntent.component = ComponentName(context, WidgetMessageActivity::class.java)
                    context.startActivity(cancelIntent)
                }
                else -> {
                    // Standard widget broadcasts reach this branch, and AppWidgetProvider
                    // dispatches them to onUpdate, onEnabled and onDisabled.
                    super.onReceive(context, intent)
                }
            }
        }
    }

    /**
     * Reads the repeat flag at call time, so WidgetPref must already be initialised, as onReceive
     * ensures.
     */
    private fun refresh(context: Context, appWidgetIds: IntArray, appWidgetId: Int) {
        val tag = "TAG_LARGE_WIDGET"
        val setRepeat = WidgetPref.isSetLargeWidgetRepeat
        WidgetUtil.enqueueRefresh(context, appWidgetIds, appWidgetId, tag, setRepeat)
    }

    companion object {
        private val LAYOUT_ID = R.layout.widget_4_4

        /**
         * Both click intents target LargeWidget, so taps arrive in onReceive as broadcasts that
         * carry the widget id.
         */
        fun getRemoteView(context: Context, appWidgetId: Int): RemoteViews {
            val views = RemoteViews(context.packageName, dc.`ǎ̌ʍ̎`(1523140287))

            views.setOnClickPendingIntent(
                    dc.`_͏̍ʓǓ`(-1414886411),
                    WidgetUtil.createPending(context, "action.ACTION_SETTINGS", appWidgetId, LargeWidget::class.java)
            )

            // Tapping the rlTop area requests a refresh for this widget.
            views.setOnClickPendingIntent(
                    R.id.rlTop,
                    WidgetUtil.createPending(context, "action.ACTION_REFRESH", appWidgetId, LargeWidget::class.java)
            )

            return views
        }
    }

}
