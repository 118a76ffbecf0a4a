/*
 * Acts as the app widget provider for the 4x2 stock widget. It builds the header views and sends
 * the actions they trigger. onUpdate pushes fresh header views for each widget id and then queues
 * a refresh. onReceive handles the custom actions: it opens settings, queues refreshes, opens the
 * tapped stock through WidgetUtil.runMenu, or shows the missing user id message. Anything else
 * goes to the base provider. Refresh work runs under the unique tag "TAG_NORMAL_WIDGET", and
 * onDisabled cancels that work and clears the repeat flag.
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

import org.json.JSONArray

class NormalWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // A null or empty id array ends the call before any view or refresh work is done.
        if (appWidgetIds.isNullOrEmpty()) {
            return
        }
        context?.let { cxt ->
            for (appWidgetId in appWidgetIds) {
                val remoteView = getRemoteView(cxt, appWidgetId)
                appWidgetManager?.updateAppWidget(appWidgetId, remoteView)
            }

            // A single refresh covers all ids, with 0 passed as the target id.
            refresh(cxt, appWidgetIds, 0)
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        context?.let { cxt -> WidgetPref.init(cxt) }
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        context?.let { cxt ->
            WidgetPref.init(cxt)
            // Clearing the flag means a later refresh, after the widget is added again, passes
            // false to enqueueRefresh until something sets it.
            WidgetPref.isSetNormalWidgetRepeat = false
            // This is the same unique work name that refresh passes to enqueueRefresh, so all
            // queued refresh work for this widget stops.
            WorkManager.getInstance(cxt).cancelUniqueWork("TAG_NORMAL_WIDGET")
        }
    }

    override fun onReceive(cxt: Context?, intent: Intent?) {
        // The theme check runs before every broadcast, including ones passed to the base class.
        WidgetUtil.checkIsDarkTheme()
        cxt?.let { context ->
            WidgetPref.init(context)

            // The ids are gathered for all placed instances of this provider, whatever the action.
            val appWidgetIds = WidgetUtil.getAppWidgetIds(context, NormalWidget::class.java)

            // Without an intent the id stays -1.
            var appWidgetId = -1
            intent?.let { itt ->
                appWidgetId = WidgetUtil.getAppWidgetId(itt)
            }

            when (intent?.action) {
                "action.ACTION_SETTINGS" -> {
                    val settingIntent = WidgetUtil.createIntent(context, WidgetSettingActivity::class.java, "action.ACTION_SETTINGS", appWidgetIds, appWidgetId)
                    settingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    settingIntent.putExtra(WidgetStockItem.decryptString(""), "TAG_NORMAL_WIDGET")
                    settingIntent.putExtra(WidgetStockItem.decryptString(""), appWidgetId)
                    context.startActivity(settingIntent)
                }
                "action.ACTION_UPDATE_SETTINGS" -> {
                    refresh(context, appWidgetIds, appWidgetId)
                }
                "action.ACTION_REFRESH" -> {
                    refresh(context, appWidgetIds, appWidgetId)
                }
                // One more action, resolved at run time, refreshes the same way as the two
                // branches above.
                WidgetStockItem.decryptString("") -> {
                    refresh(context, appWidgetIds, appWidgetId)
                }
                "action.TOAST_ACTION" -> {
                    // A missing extra selects the first entry.
                    val position = intent!!.getIntExtra("EXTRA_ITEM", 0)
                    try {
                        val interests = WidgetPref.getInterestData(appWidgetId)
                        val jsonArray = JSONArray(interests)
                        // If the position has no entry, this returns from onReceive itself and
                        // nothing is refreshed.
                        val selectStock = jsonArray.optJSONObject(position) ?: return
                        val code = selectStock.optString("CODE")
                        if (code.isNotBlank()) {
                            WidgetUtil.runMenu(context, code, "")
                        } else {
                            // An entry with a blank code triggers a refresh in place of opening a
                            // screen.
                            refresh(context, appWidgetIds, appWidgetId)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                "action.ACTION_NOT_USERID_DIALOG" -> {
                    val intentLogin = Intent(WidgetStockItem.decryptString(""))
                    intentLogin.addCategory(WidgetStockItem.decryptString(""))
                    intentLogin.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    intentLogin.putExtra("MESSAGE_TYPE", "EMPTY_USER_ID")
                    intentLogin.component = ComponentName(context, WidgetMessageActivity::class.java)
                    context.startActivity(intentLogin)
                }
                else -> {
                    // The base AppWidgetProvider routes the standard widget broadcasts to
                    // onUpdate, onEnabled and onDisabled.
                    super.onReceive(context, intent)
                }
            }
        }
    }

    private fun refresh(cxt: Context, appWidgetIds: IntArray, appWidgetId: Int) {
        // The init call comes first so that the repeat flag read on the next line comes from
        // initialised preferences.
        WidgetPref.init(cxt)
        WidgetUtil.enqueueRefresh(cxt, appWidgetIds, appWidgetId, "TAG_NORMAL_WIDGET", WidgetPref.isSetNormalWidgetRepeat)
    }

    companion object {
        private const val LAYOUT_ID = R.layout.widget_4_2
        /**
         * The action strings given to createPending match the branches in onReceive. A tap on the
         * settings text sends the settings action, and a tap on the top bar sends the refresh
         * action.
         */
        fun getRemoteView(context: Context, appWidgetId: Int): RemoteViews {
            val remoteViews = RemoteViews(context.packageName, LAYOUT_ID)
            val settingPending = WidgetUtil.createPending(context, "action.ACTION_SETTINGS", appWidgetId, NormalWidget::class.java)
            remoteViews.setOnClickPendingIntent(R.id.tvSetting, settingPending)
            val refreshPending = WidgetUtil.createPending(context, "action.ACTION_REFRESH", appWidgetId, NormalWidget::class.java)
            remoteViews.setOnClickPendingIntent(R.id.rlTop, refreshPending)

            return remoteViews
        }
    }
}
