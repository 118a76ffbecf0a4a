/*
 * Backs a collection widget's list. The service gives each request a factory bound to one widget
 * id, and the factory reloads that widget's saved JSON array from WidgetPref on creation and on
 * every data change. Each row is built from one JSON object: price, change and ratio are
 * formatted, the text is coloured by the rise or fall status, and a logo bitmap is attached. Logos
 * are looked up in external storage and then in bundled assets, first by item code and then by a
 * second name, before falling back to a default asset. Each row carries a fill-in intent that
 * holds its position.
 */
package com.ixlevia.trade.widget.view.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.valreza.corelib.shared.ItemMaster.ItemMaster
import com.valreza.corelib.util.CtlCommon
import com.ixlevia.trade.widget.util.WidgetFluctuation
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetRes
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.lanririo.dc
import org.json.JSONArray
import java.io.File

class NormalWidgetItem : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return NormalWidgetItemFactory(applicationContext, intent)
    }

    inner class NormalWidgetItemFactory(
        val context: Context,
        val intent: Intent?
    ) : RemoteViewsFactory {
        private lateinit var items: JSONArray

        /**
         * When the extra is absent the widget id is AppWidgetManager.INVALID_APPWIDGET_ID, and
         * when the intent itself is null it is -1; either value is then used as the preferences
         * key.
         */
        private val appWidgetId: Int = intent?.getIntExtra(WidgetStockItem.decryptString(""), AppWidgetManager.INVALID_APPWIDGET_ID) ?: -1

        override fun onCreate() {
            // WidgetPref is initialised before the first read, since onCreate runs before the host
            // calls getCount or getViewAt.
            WidgetPref.init(context)

            items = JSONArray(WidgetPref.getInterestData(appWidgetId))
        }

        override fun onDataSetChanged() {
            // The whole array is replaced rather than merged, so entries removed from preferences
            // disappear on the next refresh.
            items = JSONArray(WidgetPref.getInterestData(appWidgetId))
        }

        override fun onDestroy() {

        }

        override fun getCount(): Int {
            // The row count is the number of entries in the stored array, so an empty array yields
            // no rows.
            return items.length()
        }

        override fun getViewAt(position: Int): RemoteViews {
            // A fresh row view is built for each position; if anything below throws, the same
            // partly filled view is still returned so the list keeps a row there.
            val rv = RemoteViews(context.packageName,
                dc.`ǎ̌ʍ̎`(1523140256)
            )

            try {
                val j = items.getJSONObject(position)
                val code = j.optString("CODE")
                val name = j.optString("NAME")
                val price = j.optString("PRICE")
                val change = j.optString("CHANGE")
                val rateOff = j.optString("RATIO")
                // Only the first character of FLUCT is kept and turned into a byte, so "2" becomes
                // status 2 before it is mapped to a fluctuation state; an empty field throws and
                // lands in the catch below.
                val status = j.optString("FLUCT").toString()[0].toString().toByte()

                val st = WidgetUtil.getFluctuationStatus(status)

                // The sign text uses the same three-way split as the colours: rise, fall, or any
                // other state.
                val sign = when(st) {
                    WidgetFluctuation.RISE -> WidgetStockItem.decryptString("")
                    WidgetFluctuation.FALL -> WidgetStockItem.decryptString("")
                    else -> WidgetStockItem.decryptString("")
                }

                val price_d = CtlCommon.decimalPoint(price)
                val change_d = CtlCommon.decimalPoint(change)
                val rateOff_d  = CtlCommon.decimalPoint(rateOff)

                // The ratio text joins the formatted ratio with a symbol chosen by the fluctuation
                // state.
                val sign_m = WidgetUtil.getPerAndSymbol(rateOff_d, WidgetUtil.getFluctuationStatus(status))

                rv.setTextViewText(dc.`ǎ̌ʍ̎`(1523335657), name)
                rv.setTextViewText(dc.`_͏̍ʓǓ`(-1414885708), sign_m)
                rv.setTextViewText(dc.`_͏̍ʓǓ`(-1414885707), price_d)
                rv.setTextViewText(dc.`ǌ̍ȑʍ`(811641140), sign)
                rv.setTextViewText(dc.`ǎ̌ʍ̎`(1523335569), change_d)

                val itemBackgroundColor = WidgetUtil.getWidgetColor(this@NormalWidgetItem, WidgetRes.BG_WHITE)
                val itemBorderColor = WidgetUtil.getWidgetColor(this@NormalWidgetItem, WidgetRes.STROKE_GRAY_96)
                val normalWidgetItemTextColor = WidgetUtil.getWidgetColor(this@NormalWidgetItem, WidgetRes.NORMAL_ITEM_NAME)

                // Rise maps to the red stock colour and fall to blue, and every other state uses
                // the no-change colour; the result is applied to the four price-related text views
                // below.
                val textColor = when (WidgetUtil.getFluctuationStatus(status)) {
                    WidgetFluctuation.RISE -> WidgetUtil.getWidgetColor(this@NormalWidgetItem, WidgetRes.STOCK_RED)
                    WidgetFluctuation.FALL -> WidgetUtil.getWidgetColor(this@NormalWidgetItem, WidgetRes.STOCK_BLUE)
                    else ->  WidgetUtil.getWidgetColor(this@NormalWidgetItem, WidgetRes.STOCK_NOCHANGE)
                }

                // RemoteViews.setInt calls the named int setter on the target view, which here
                // applies the background and border colours.
                rv.setInt(dc.`_͏̍ʓǓ`(-1414885942),WidgetStockItem.decryptString(""), itemBackgroundColor)
                rv.setInt(dc.`ǎ̌ʍ̎`(1523336509),WidgetStockItem.decryptString(""), itemBorderColor)

                rv.setTextColor(dc.`ǎ̌ʍ̎`(1523335657), normalWidgetItemTextColor)
                rv.setTextColor(dc.`_͏̍ʓǓ`(-1414885708), textColor)
                rv.setTextColor(dc.`ǎ̌ʍ̎`(1523335655), textColor)
                rv.setTextColor(dc.`ǌ̍ȑʍ`(811641140), textColor)
                rv.setTextColor(dc.`_͏̍ʓǓ`(-1414885693), textColor)


                //로고 이미지
                val logo_stock_path = getStockLogo("", code, "")
                // A null bitmap leaves the layout's own image in place.
                if (logo_stock_path != null) {
                    rv.setImageViewBitmap(dc.`_͏̍ʓǓ`(-1414886407), logo_stock_path)
                }

                // The host merges this fill-in intent into the collection's pending intent
                // template, so a tap reports the row position under EXTRA_ITEM.
                val extras = Bundle()
                extras.putInt("EXTRA_ITEM", position)
                val fillInIntent = Intent()
                fillInIntent.putExtras(extras)
                rv.setOnClickFillInIntent(dc.`_͏̍ʓǓ`(-1414885942), fillInIntent)

                return rv
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return rv
        }

        /**
         * Shared 폴더에서 logo가 없는 경우 인라인 폴더에서 가져옴
         */
        private fun getStockLogo(market:String, code: String, shortCode: String): Bitmap? {
            // The market that ItemMaster returns for the code feeds the second file-name lookup
            // below.
            val mark_item = ItemMaster.getInstance(this@NormalWidgetItem).getMarket(code).toString()

            val fileName = "logos_" + code + PNG_EXT
            // If external storage is unavailable, the string concatenation starts the path with
            // "null", so the file checks fail and the asset lookups take over.
            val storageDir = context.getExternalFilesDir(null)?.getAbsolutePath() + "/res/theme/light/logos/"

            try {
                val shared_kr_filePath = storageDir + fileName

                val file = File(shared_kr_filePath)
                // Lookups run in order: external logos_<code>.png, then the asset with that name,
                // then the external file and asset named by getIncLogImage, then the default
                // asset; the first hit wins.
                if (file.isFile) {
                    val bm = BitmapFactory.decodeFile(shared_kr_filePath)
                    return bm
                }

                val assetManager = context.assets
                val isKrCode = WidgetUtil.isAssetExists(assetManager, LOGO_PATH, fileName)

                if(isKrCode) {
                    return BitmapFactory.decodeStream(context.assets.open(LOGO_PATH + fileName))
                }

                val jqFileName = WidgetUtil.getIncLogImage(context, code, mark_item)  + PNG_EXT

                val jq_filePath = storageDir + jqFileName
                val j_file = File(jq_filePath)
                if (j_file.isFile) {
                    val bm = BitmapFactory.decodeFile(jq_filePath)
                    return bm
                }

                val j_assetManager = context.assets
                val isJCode = WidgetUtil.isAssetExists(j_assetManager, LOGO_PATH, jqFileName)

                if(isJCode) {
                    return BitmapFactory.decodeStream(context.assets.open(LOGO_PATH + jqFileName))
                }


                //default image
                val inputStream = context.assets.open(WidgetStockItem.decryptString(""))
                return BitmapFactory.decodeStream(inputStream)

            } catch (e: Exception) {
                val inputStream = context.assets.open(WidgetStockItem.decryptString(""))
                return BitmapFactory.decodeStream(inputStream)
            }
        }

        override fun getItemId(position: Int): Long {
            // Each item id is its position, and hasStableIds reports these ids as stable.
            return position.toLong()
        }

        override fun getLoadingView(): RemoteViews? {
            // Returning null lets the host show its default loading view.
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun hasStableIds(): Boolean {
            return true
        }

    }

    companion object {
        /**
         * This is the relative asset directory; storageDir uses the same subpath under the
         * external files directory.
         */
        const val LOGO_PATH = "res/theme/light/logos/" //sharedLogo_path

        const val BASE_LOGO = "logos_stock_default"
        const val PNG_EXT = ".png"

    }
}
