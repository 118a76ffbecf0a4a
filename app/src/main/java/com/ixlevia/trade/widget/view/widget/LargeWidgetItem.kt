/*
 * Supplies rows for a 4x2 stock list widget. The factory loads the widget's saved interest list
 * from WidgetPref as a JSON array when it is created and again on each data-set change. getViewAt
 * turns one entry into a row: formatted texts, colours picked by rise or fall status, a small
 * candle bitmap and a fill-in intent that carries the row position. WidgetPref.init must run
 * before the first read, which onCreate does.
 */
package com.ixlevia.trade.widget.view.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.valreza.corelib.util.CtlCommon
import com.ixlevia.trade.R
import com.ixlevia.trade.widget.util.WidgetFluctuation
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetRes
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.data.WidgetStockItem

import org.json.JSONArray

class LargeWidgetItem : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return NormalWidgetItemFactory(applicationContext, intent)
    }

    inner class NormalWidgetItemFactory(val context: Context, val intent: Intent?) : RemoteViewsFactory {
        private lateinit var items: JSONArray
        /**
         * A null intent gives -1, while an intent without the extra gives 0, so the two cases read
         * different preference entries.
         */
        private var appWidgetId = intent?.getIntExtra(WidgetStockItem.decryptString(""), 0) ?: -1

        override fun onCreate() {
            WidgetPref.init(context)
            // The array is rebuilt from the stored string on each load; a string that is not a
            // JSON array throws here, since nothing catches it.
            items = JSONArray(WidgetPref.getInterestData(appWidgetId))
        }

        override fun onDataSetChanged() {
            items = JSONArray(WidgetPref.getInterestData(appWidgetId))
        }

        override fun onDestroy() {}

        /**
         * Both the row count and getViewAt index the same array, so rows always match the last
         * loaded snapshot.
         */
        override fun getCount(): Int {
            return items.length()
        }

        /**
         * Any failure below (index past the array end, an empty or non-digit FLUCT, a price that
         * does not parse as a number) is caught, and the row may come back partly filled or bare.
         */
        override fun getViewAt(position: Int): RemoteViews {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_4_2_item)
            try {
                val item = items.getJSONObject(position)
                val code = item.optString("CODE")
                val name = item.optString("NAME")
                val price = item.optString("PRICE")
                val change = item.optString("CHANGE")
                val rate = item.optString("RATIO")
                val volume = item.optString("VOLUME")
                val fluct = item.optString("FLUCT")
                val open = item.optString("OPEN")
                val high = item.optString("HIGH")
                val low = item.optString("")

                // Only the first character of FLUCT counts, read as a digit; for example "2x"
                // gives the byte 2. An empty FLUCT throws before any view is set, so the row keeps
                // the plain layout.
                val fluctStatus = fluct.toString()[0].toString().toByte()
                val status = WidgetUtil.getFluctuationStatus(fluctStatus)
                val sign = when (status) {
                    WidgetFluctuation.RISE -> WidgetStockItem.decryptString("")
                    WidgetFluctuation.FALL -> WidgetStockItem.decryptString("")
                    else -> WidgetStockItem.decryptString("")
                }

                val displayPrice = CtlCommon.decimalPoint(price)
                val displayChange = CtlCommon.decimalPoint(change)
                val displayVolume = CtlCommon.decimalPoint(volume)
                // The rate passes through decimalPoint first, and then through getPerAndSymbol
                // with the same status used for the sign.
                val displayRate = WidgetUtil.getPerAndSymbol(CtlCommon.decimalPoint(rate), WidgetUtil.getFluctuationStatus(fluctStatus))

                remoteViews.setTextViewText(R.id.tvItemName, name)
                remoteViews.setTextViewText(R.id.tvItemMarket, code)
                remoteViews.setTextViewText(R.id.tvItemPrice, displayPrice)
                remoteViews.setTextViewText(R.id.tvItemSign, sign)
                remoteViews.setTextViewText(R.id.tvItemChange, displayChange)
                remoteViews.setTextViewText(R.id.tvItemVolume, displayVolume)
                remoteViews.setTextViewText(R.id.tvItemRate, displayRate)

                val colorWidgetBg = WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.BG_WHITE)
                val colorStroke = WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.STROKE_GRAY_96)
                val colorName = WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.LARGE_ITEM_NAME)
                val colorMarket = WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.LARGE_ITEM_MARKET)

                // Price, change, sign and rate share this status colour, while volume and the sub
                // price take the matching muted colour from the next block.
                val mixedColor = when (WidgetUtil.getFluctuationStatus(fluctStatus)) {
                    WidgetFluctuation.RISE -> WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.STOCK_RED)
                    WidgetFluctuation.FALL -> WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.STOCK_BLUE)
                    else -> WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.STOCK_NOCHANGE)
                }

                val grayMixedColor = when (WidgetUtil.getFluctuationStatus(fluctStatus)) {
                    WidgetFluctuation.RISE -> WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.LARGE_ITEM_VOL_RED)
                    WidgetFluctuation.FALL -> WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.LARGE_ITEM_VOL_BLUE)
                    else -> WidgetUtil.getWidgetColor(this@LargeWidgetItem, WidgetRes.LARGE_ITEM_VOL_NO_CHANGE)
                }

                val rootMethodName = WidgetStockItem.decryptString("")
                // The method name passed to setInt is resolved at run time, so RemoteViews calls
                // it on the row root with the background colour.
                remoteViews.setInt(R.id.llRoot, rootMethodName, colorWidgetBg)
                remoteViews.setInt(R.id.tvItemVolume, WidgetStockItem.decryptString(""), colorStroke)
                remoteViews.setTextColor(R.id.tvItemName, colorName)
                remoteViews.setTextColor(R.id.tvItemMarket, colorMarket)
                remoteViews.setTextColor(R.id.tvItemVolume, grayMixedColor)
                remoteViews.setTextColor(R.id.tvItemSubPrice, grayMixedColor)
                remoteViews.setTextColor(R.id.tvItemPrice, mixedColor)
                remoteViews.setTextColor(R.id.tvItemChange, mixedColor)
                remoteViews.setTextColor(R.id.tvItemSign, mixedColor)
                remoteViews.setTextColor(R.id.tvItemRate, mixedColor)

                // A blank field becomes 0.0 instead of throwing; a non-blank value that is not a
                // number still throws and ends the row early.
                val intPrice = if (price.isNotBlank()) price.toDouble() else 0.0
                val intOpen = if (open.isNotBlank()) open.toDouble() else 0.0
                val intHigh = if (high.isNotBlank()) high.toDouble() else 0.0
                val intLow = if (low.isNotBlank()) low.toDouble() else 0.0

                // Draw the candle into a bitmap shown by the item's image view
                val chartView = CandleView()
                // The bitmap and the candle bounds must stay the same size (9 by 32 px), or the
                // drawing is clipped or leaves empty space.
                val bitmap = Bitmap.createBitmap(9, 32, Bitmap.Config.ARGB_8888)
                val bitmapCanvas = Canvas(bitmap)
                chartView.setBoundsCandle(0, 0, 9, 32)
                // The arguments go, in order: 0.0, then open, high, low, and the current price as
                // the last value.
                chartView.setData(0.0, intOpen, intHigh, intLow, intPrice)
                chartView.draw(bitmapCanvas)
                remoteViews.setImageViewBitmap(R.id.ivCandle, bitmap)

                val fillInIntent = Bundle()
                // "EXTRA_ITEM" is the key that NormalWidget's "action.TOAST_ACTION" branch reads
                // to find the tapped entry.
                fillInIntent.putInt("EXTRA_ITEM", position)
                val intent = Intent()
                intent.putExtras(fillInIntent)
                remoteViews.setOnClickFillInIntent(R.id.llRoot, intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return remoteViews
        }

        override fun getLoadingView(): RemoteViews? {
            // Returning null leaves the host's default loading view in place.
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        /**
         * Ids are row positions and are declared stable. A reordered list therefore reuses ids for
         * different stocks.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }
    }
}
