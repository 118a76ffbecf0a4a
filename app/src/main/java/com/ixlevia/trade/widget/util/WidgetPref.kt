/*
 * Stores per-widget settings and the domestic and overseas recent-search lists in one private
 * SharedPreferences file. init must run first, because every accessor reads the pref field that it
 * assigns. Per-widget values append the widget id to a fixed key, so each widget instance keeps
 * its own item code, market flag and interest group. Recent searches are kept as a JSON array of
 * WidgetStockItem through Gson, and each add reads and rewrites the whole array. Every write goes
 * through apply, so writes are asynchronous.
 */
package com.ixlevia.trade.widget.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixlevia.trade.widget.view.data.WidgetStockItem

@SuppressLint("StaticFieldLeak", "CommitPrefEdits")
object WidgetPref {
    /**
     * Assigned only by init; calling any accessor before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pref: SharedPreferences

    private const val PREF_MAIN_NAME = "main_config"

    private const val KEY_ITEM_CODE = "ITEM_CODE"
    private const val KEY_ITEM_SHORT_CODE = "ITEM_SHORT_CODE"
    private const val KEY_IS_OVERSEA = "IS_OVERSEA"

    private const val KEY_INTEREST_DATA = "INTEREST_DATA"
    private const val KEY_INTEREST_GROUP_SEQ_NO = "INTEREST_GROUP_SEQ_NO"
    private const val KEY_INTEREST_GROUP_NAME = "INTEREST_GROUP_NAME"

    private const val MAX_RECENTLY_SEARCH_HISTORY_SIZE = 20
    private const val KEY_RECENTLY_SEARCH_KOR_DATA = "RECENTLY_SEARCH_KOR_DATA"
    private const val KEY_RECENTLY_SEARCH_GLOBAL_DATA = "RECENTLY_SEARCH_GLOBAL_DATA"

    fun init(application: Context) {
        pref = application
            .getSharedPreferences(PREF_MAIN_NAME, Context.MODE_PRIVATE)
    }

    /**
     * For id 7 the key is "ITEM_CODE7"; a widget with nothing saved gets an empty string, not
     * null.
     */
    fun getItemCode(id: Int): String? =
        pref.getString("$KEY_ITEM_CODE$id", "")

    fun setItemCode(id: Int, code: String) {
        pref.edit().run {
            putString("$KEY_ITEM_CODE$id", code)
            apply()
        }
    }

    fun getItemShortCode(id: Int): String? =
        pref.getString("$KEY_ITEM_SHORT_CODE$id", "")

    fun setItemShortCode(id: Int, code: String) {
        pref.edit().run {
            putString("$KEY_ITEM_SHORT_CODE$id", code)
            apply()
        }
    }

    /**
     * A widget with no saved flag reads as domestic (false).
     */
    fun getIsOversea(id: Int): Boolean =
        pref.getBoolean("$KEY_IS_OVERSEA$id", false)

    fun setIsOversea(id: Int, isOversea: Boolean) {
        pref.edit().run {
            putBoolean("$KEY_IS_OVERSEA$id", isOversea)
            apply()
        }
    }

    fun getInterestData(id: Int): String? =
        pref.getString("$KEY_INTEREST_DATA$id", "")

    fun setInterestData(id: Int, data: String) {
        pref.edit().run {
            putString("$KEY_INTEREST_DATA$id", data)
            apply()
        }
    }

    fun getInterestGroupSeqNo(id: Int): String? =
        pref.getString("$KEY_INTEREST_GROUP_SEQ_NO$id", "")

    fun setInterestGroupSeqNo(id: Int, seqNo: String) {
        pref.edit().run {
            putString("$KEY_INTEREST_GROUP_SEQ_NO$id", seqNo)
            apply()
        }
    }

    fun getInterestGroupName(id: Int): String? =
        pref.getString("$KEY_INTEREST_GROUP_NAME$id", "")

    fun setInterestGroupName(id: Int, seqNo: String) {
        pref.edit().run {
            putString("$KEY_INTEREST_GROUP_NAME$id", seqNo)
            apply()
        }
    }

    // 최근 검색어
    // 국내
    fun getKorRecentlyData() = getRecentlyData(KEY_RECENTLY_SEARCH_KOR_DATA)
    fun addKorRecentlyData(data: WidgetStockItem) =
        addRecentlyData(KEY_RECENTLY_SEARCH_KOR_DATA, data)

    // 해외
    fun getGlobalRecentlyData() = getRecentlyData(KEY_RECENTLY_SEARCH_GLOBAL_DATA)
    fun addGlobalRecentlyData(data: WidgetStockItem) =
        addRecentlyData(KEY_RECENTLY_SEARCH_GLOBAL_DATA, data)

    /**
     * Returns null when nothing is stored, because Gson yields null for empty input.
     */
    private fun getRecentlyData(key: String): List<WidgetStockItem>? {
        val itemString = pref.getString(key, "")
        val type = object : TypeToken<List<WidgetStockItem>>() {}.type
        // insertTime holds millisecond timestamps as strings, so the descending sort puts the
        // latest search first, while the stored order stays oldest first.
        return Gson().fromJson<MutableList<WidgetStockItem>>(itemString, type)?.apply {
            if (size > 1) sortByDescending { it.insertTime }
        }
    }

    /**
     * Removes duplicates by sSStcd and caps the list at MAX_RECENTLY_SEARCH_HISTORY_SIZE. With 20
     * stored and a new code, the oldest entry at index 0 is dropped and the new one appended,
     * which leaves 20. If the code was already stored, its old entry is filtered out, 19 remain,
     * and no other entry is dropped.
     */
    private fun addRecentlyData(key: String, data: WidgetStockItem) {
        val itemString = pref.getString(key, "")
        val gson = Gson()
        val type = object : TypeToken<List<WidgetStockItem>>() {}.type
        val list = gson.fromJson<MutableList<WidgetStockItem>>(itemString, type)
            ?: mutableListOf()

        // searchStr is cleared and the current time is stamped, so the entry sorts as newest when
        // read back.
        val newData = data.copy(searchStr = "", insertTime = System.currentTimeMillis().toString())
        val filteredList = list.filter { it.sSStcd != data.sSStcd }.toMutableList()
        // 최대 저장 갯수 유지
        if (filteredList.size >= MAX_RECENTLY_SEARCH_HISTORY_SIZE) filteredList.removeAt(0)
        // 기존 데이터 존재시 제거 후 뒤로 추가

        filteredList.add(newData)

        // The whole filtered list is serialized and replaces the previous JSON string under the
        // same key.
        pref.edit().run {
            putString(key, gson.toJson(filteredList, type))
            apply()
        }
    }

    /**
     * The key comes from WidgetStockItem.decryptString; a missing value reads as an empty string.
     */
    fun getSessionId(): String =
        pref.getString(WidgetStockItem.decryptString(""), "") ?: ""

    fun setSessionId(sid: String) {
        pref.edit().run {
            putString(WidgetStockItem.decryptString(""), sid)
            apply()
        }
    }

    // Key
    private const val KEY_IS_SET_NORMAL_REPEAT = "IS_SET_NORMAL_REPEAT"
    private const val KEY_IS_SET_LARGE_REPEAT = "IS_SET_LARGE_REPEAT"

    /**
     * The core-ktx edit block applies asynchronously by default, like the explicit apply calls
     * above.
     */
    var isSetNormalWidgetRepeat: Boolean
        get() = pref.getBoolean(KEY_IS_SET_NORMAL_REPEAT, false)
        set(isSet) = pref.edit {
        putBoolean(KEY_IS_SET_NORMAL_REPEAT, isSet)
    }

    var isSetLargeWidgetRepeat: Boolean
        get() = pref.getBoolean(KEY_IS_SET_LARGE_REPEAT, false)
        set(isSet) = pref.edit() {
        putBoolean(KEY_IS_SET_LARGE_REPEAT, isSet)
    }
}
