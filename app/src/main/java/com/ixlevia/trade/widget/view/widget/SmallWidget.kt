/*
 * Drives the small home-screen widget. Each update rebuilds the remote view with pending intents
 * for tapping the item, opening search and refreshing, then schedules a refresh through
 * WidgetUtil.enqueueRefresh tagged TAG_SMALL_WIDGET. Taps come back as broadcasts that onReceive
 * sorts by action: it opens a menu for the saved item, shows a message screen, launches search, or
 * enqueues another refresh. Disabling the widget cancels unique work under the same tag, and
 * unmatched actions go to the base provider.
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
import com.ixlevia.trade.widget.view.activity.WidgetSearchActivity
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.lanririo.dc

class SmallWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // A null or empty id list, or a null context, ends the update without drawing or
        // scheduling anything.
        if (appWidgetIds.isNullOrEmpty() || context == null) return

        for (appWidgetId in appWidgetIds) {
            val views = getRemoteView(context, appWidgetId)
            appWidgetManager?.updateAppWidget(appWidgetId, views)
        }

        // The refresh is enqueued once for the whole batch, with INVALID_APPWIDGET_ID in place of
        // a single widget id.
        refresh(context, appWidgetIds, AppWidgetManager.INVALID_APPWIDGET_ID)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)

        context?.let {
            // This uses the same TAG_SMALL_WIDGET string that refresh passes as widgetSizeTag.
            WorkManager.getInstance(it).cancelUniqueWork("TAG_SMALL_WIDGET")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The theme check runs on every broadcast, before any action is handled.
        WidgetUtil.checkIsDarkTheme()

        context?.also { ctx ->
            WidgetPref.init(ctx)

            // The ids of all SmallWidget instances are collected so that a refresh started from
            // any one of them covers the full list.
            val appWidgetIds = WidgetUtil.getAppWidgetIds(ctx, SmallWidget::class.java)
            val appWidgetId = intent?.let { WidgetUtil.getAppWidgetId(it) } ?: -1

            when (intent?.action) {
                "action.TOAST_ACTION" -> {
                    val code = WidgetPref.getItemCode(appWidgetId)
                    val shortCode = WidgetPref.getItemShortCode(appWidgetId)

                    // A widget with no saved item code is refreshed instead of opening the menu;
                    // otherwise the menu opens with the short code, or with an empty string when
                    // none is stored.
                    if (code.isNullOrBlank()) {
                        refresh(ctx, appWidgetIds, appWidgetId)
                    } else {
                        WidgetUtil.runMenu(ctx, code, shortCode ?: "")
                    }
                    return
                }
                "action.ACTION_NOT_USERID_DIALOG" -> {
                    Intent(WidgetStockItem.decryptString("")).run {

                        addCategory(WidgetStockItem.decryptString(""))
                        // The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                        // required for startActivity to work from here.
                        flags = ( Intent.FLAG_ACTIVITY_NEW_TASK            //A flag used to open a new activity in a new task to launch An Intent that must.
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP        //A flag used to open a new activity in a single top.
                                or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS )            //A flag used to keep the activity out of the recent tasks list.

                        //store type of opening messageactivity
                        putExtra("MESSAGE_TYPE", "EMPTY_USER_ID")
                        component = ComponentName(ctx, WidgetMessageActivity::class.java)
                        ctx.startActivity(this)
                        // Returning after the activity starts keeps this action away from the base
                        // onReceive.
                        return
                    }
                }
                "action.ACTION_SEARCH" -> {
                    // Search is launched with both the full id list and the tapped id, and the
                    // size tag and widget id are added as extras.
                    WidgetUtil.createIntent(ctx, WidgetSearchActivity::class.java, "action.ACTION_SEARCH", appWidgetIds, appWidgetId).apply {

                        flags = (Intent.FLAG_ACTIVITY_NEW_TASK        //A flag used to open a new activity in a new task to launch An Intent that must.
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP    //A flag used to open a new activity in a single top.
                                or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)             //A flag used to keep the activity out of the recent tasks list.

                        putExtra(WidgetStockItem.decryptString(""), "TAG_SMALL_WIDGET")
                        putExtra(WidgetStockItem.decryptString(""), appWidgetId)

                        ctx.startActivity(this)
                        return
                    }
                }

                // This branch and ACTION_REFRESH both enqueue the same refresh for the tapped
                // widget.
                WidgetStockItem.decryptString("") -> {
                    refresh(ctx, appWidgetIds, appWidgetId)
                    return
                }

                "action.ACTION_REFRESH" -> {
                    refresh(ctx, appWidgetIds, appWidgetId)
                    return
                }
            }

            // Only the actions matched above are consumed; standard widget broadcasts reach
            // onUpdate, onEnabled and onDisabled through the base class.
            super.onReceive(ctx, intent)
        }
    }

    private fun refresh(context: Context, appWidgetIds: IntArray, appWidgetId: Int) {
        // Every refresh from this provider passes isQuickPeriod as false.
        WidgetUtil.enqueueRefresh(
            context = context,
            appWidgetIds = appWidgetIds,
            appWidgetId = appWidgetId,
            widgetSizeTag = "TAG_SMALL_WIDGET",
            isQuickPeriod = false,
        )
    }

    companion object {
        private val LAYOUT_ID = R.layout.widget_2_2

        fun getRemoteView(context: Context, appWidgetId: Int): RemoteViews {
            // Pending intents are created for this widget id with SmallWidget as the target class,
            // and the search and refresh intents carry the actions that onReceive matches.
            return RemoteViews(context.packageName, dc.`ǎ̌ʍ̎`(1523140258) ).apply {

                val itemIntent = WidgetUtil.createItemPending(context, appWidgetId, SmallWidget::class.java)
                val searchIntent = WidgetUtil.createPending(context, "action.ACTION_SEARCH", appWidgetId, SmallWidget::class.java)
                val refreshIntent = WidgetUtil.createPending(context, "action.ACTION_REFRESH", appWidgetId, SmallWidget::class.java)

                setOnClickPendingIntent(dc.`_͏̍ʓǓ`(-1414886807), itemIntent)
                setOnClickPendingIntent(dc.`_͏̍ʓǓ`(-1414886406), searchIntent)
                // The whole top bar acts as the refresh button.
                setOnClickPendingIntent(R.id.rlTop, refreshIntent)
            }
        }
    }
}
