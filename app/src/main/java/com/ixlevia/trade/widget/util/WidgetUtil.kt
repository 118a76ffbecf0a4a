/*
 * Provides the helpers that the stock home-screen widgets share: theme-aware colours and images,
 * mapping fluctuation codes, building widget intents and pending intents, finding screen codes for
 * deep links, naming logo images, checking permissions, reading widget connection lists and
 * scheduling periodic refresh work. The flag isDark is set when the object is first used and
 * changes again only through checkIsDarkTheme. getWidgetColor and getWidgetImg read that flag, so
 * a theme change shows up in them only after checkIsDarkTheme runs. getScreen reads a stored
 * setting and, depending on its JSON shape, either scans it itself or hands off to
 * getSpecificScreenNoOld. Both paths match a market first and then confirm the item in ItemMaster.
 */
package com.ixlevia.trade.widget.util

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.valreza.corelib.security.SecManager
import com.valreza.corelib.shared.Default
import com.valreza.corelib.shared.ItemMaster.ItemMaster
import com.valreza.corelib.shared.ItemMaster.Market
import com.valreza.corelib.shared.data.AppLinkInfo
import com.valreza.corelib.util.AppUtil
import com.valreza.corelib.util.ConfigUtil
import com.valreza.corelib.util.FileIOUtil
import com.valreza.corelib.util.Util
import com.google.gson.Gson
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.ixlevia.trade.widget.worker.LargeWidgetWorker
import com.ixlevia.trade.widget.worker.NormalWidgetWorker
import com.ixlevia.trade.widget.worker.SmallWidgetWorker
import com.lanririo.dc
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * 위젯 공통유틸 클래스
 *
 */

object WidgetUtil {

    /**
     * Put into the item pending intent as the section extra by createItemPending.
     */
    const val OVERSEA_CD_SECT = ""
    const val OVERSEA_ITEM_CODE_IDENTIFIER = ""

    /**
     * Held by the singleton, so every widget in the process shares one theme flag; getWidgetColor
     * and getWidgetImg choose dark or light resources from it.
     */
    private var isDark: Boolean = false

    /**
     * Runs once, when WidgetUtil is first used, so the flag reflects the theme at that moment
     * until checkIsDarkTheme is called.
     */
    init {
        val theme = ConfigUtil.getCurrentTheme()
        //테마가 다크인지 여부를 판단.
        isDark = theme.contains(WidgetStockItem.decryptString(""))
    }


    /**
     * 등락상태값을 위젯 등락상태에 맞게 리턴
     * @param flucturation Byte
     * @return WidgetFluctuation
     */
    fun getFluctuationStatus(flucturation: Byte): WidgetFluctuation {
        // Each char is turned into its numeric value by getByte, so '3' is compared as byte 3, not
        // its character code 51. Input 3 gives RISE, 7 gives FALL, and 0, 9 or any other byte
        // gives FLAT.
        return when (flucturation) {
            '1'.getByte(), '2'.getByte(), '3'.getByte(), '4'.getByte() -> {
                WidgetFluctuation.RISE
            }
            '5'.getByte(), '6'.getByte(), '7'.getByte(), '8'.getByte() -> {
                WidgetFluctuation.FALL
            }
            else -> {
                WidgetFluctuation.FLAT
            }
        }
    }

    /**
     * 지수 수익률 UI 변경을 위한 재가공 함수
     * @param per String
     * @param fluctuation WidgetFluctuation
     * @return String
     */
    fun getPerAndSymbol(per: String, fluctuation: WidgetFluctuation): String {
        // Both replacements are case-sensitive (ignoreCase = false) and remove every occurrence of
        // the two markers before the text is used.
        val nvPer = per
            .replace(WidgetStockItem.decryptString(""), "", false)
            .replace(WidgetStockItem.decryptString(""), "", false)

        return buildString {
            when (fluctuation) {
                WidgetFluctuation.RISE -> {
                    append(nvPer)
                }
                WidgetFluctuation.FALL -> {
                    append(nvPer)
                }
                WidgetFluctuation.FLAT -> {
                    append(nvPer)
                }
            }
            append("")
        }
    }

    /** 앱 실행에 필요한 권한 모두 부여되었는지 확인 */
    private fun isGrantedPermission(context: Context): Boolean {
        // The single permission listed here is checked only on releases below API 33.
        val permission = arrayOf(
            WidgetStockItem.decryptString("")
        )
        // On API 33 (TIRAMISU) and later an empty array is passed, so nothing from the array is
        // checked there and the result rests on AppUtil alone.
        return AppUtil.isGrantedPermission(context, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf() else permission)
    }

    /**
     * 필수 권한 부여 여부 확인
     *
     * @param context Context
     * @return Boolean
     */
    fun isGrantedPermissionAlert(context: Context): Boolean {
        // When the permissions are granted this returns true with no UI. Otherwise it shows a
        // dialog that cannot be cancelled and returns false, so callers should stop their flow on
        // false.
        if (isGrantedPermission(context)) return true
        showDeniPermissionDialog(context)
        return false
    }


    /**
     * 현재 테마가 다크모드인지 여부 확인
     * - 다크모드 true
     * - 다크모드 false
     */
    fun checkIsDarkTheme() {
        // Repeats the init check. Call it after the user switches theme and before rendering, or
        // colours and images keep following the old theme.
        val theme = ConfigUtil.getCurrentTheme()
        //테마가 다크인지 여부를 판단.
        isDark = theme.contains(WidgetStockItem.decryptString(""))
    }

    /**
     * 해당 이름을 가진 위젯들의 id를 모두 가져옴.
     * @param context Context
     * @param cls Class<*>
     * @return IntArray
     */
    fun getAppWidgetIds(context: Context, cls: Class<*>): IntArray {
        val widgetManager = AppWidgetManager.getInstance(context)
        // Returns the ids of every placed instance whose provider is cls; the array is empty when
        // none are placed.
        return widgetManager.getAppWidgetIds(ComponentName(context, cls))
    }

    /**
     * Intent 에서 위젯 id정보를 찾아 리턴
     * @param intent Intent
     * @return Int
     */
    fun getAppWidgetId(intent: Intent): Int {
        // Falls back to 0 when the extra is missing, so a missing id cannot be told apart from an
        // id of 0.
        return intent.getIntExtra(WidgetStockItem.decryptString(""), 0)
    }

    /**
     * 위젯(주로 Service) 실행을 위한 Intent 생성해 리턴.
     * @param context Context
     * @param cls Class<*>
     * @param action String
     * @param appWidgetIds IntArray
     * @param appWidgetId Int
     * @return Intent
     */
    fun createIntent(
        context: Context,
        cls: Class<*>,
        action: String,
        appWidgetIds: IntArray,
        appWidgetId: Int
    ): Intent {
        val intent = Intent(context, cls)
        intent.action = action
        // The whole id array and the single target id travel under two separate extra keys, so the
        // receiver can refresh either all widgets or one.
        intent.putExtra(WidgetStockItem.decryptString(""), appWidgetIds)
        intent.putExtra(WidgetStockItem.decryptString(""), appWidgetId)
        return intent
    }


    /**
     * 캐시 세션아이디 리턴
     * - 암호화 된 세션아이디 복호화 후 리턴
     * @return String
     */
    fun getSessionUserId(): String {
        //위젯 pref 정보
        return if (WidgetPref.getSessionId().isNotBlank()) {
            // A blank stored id returns an empty string and skips SecManager. Otherwise the stored
            // value is decoded before it is returned.
            SecManager.getDecodeText(WidgetPref.getSessionId())
        } else {
            ""
        }
    }


    /**
     * 지수 여부 반환
     */
    fun isIndex(context: Context, code: String): Boolean {
        val itemMaster = ItemMaster.getInstance(context)
        // The item's market is looked up from its code, and ItemMaster turns that market into a
        // section code.
        val cdSect = itemMaster.getCdSect(itemMaster.getMarket(code).toString())
        // True when the section code equals any one of the seven index section codes; any other
        // section means a plain item.
        return cdSect.equals(WidgetStockItem.decryptString("")) || cdSect.equals(WidgetStockItem.decryptString("")) ||
            cdSect.equals(WidgetStockItem.decryptString("")) || cdSect.equals(WidgetStockItem.decryptString("")) ||
            cdSect.equals(WidgetStockItem.decryptString("")) || cdSect.equals(WidgetStockItem.decryptString("")) ||
            cdSect.equals(WidgetStockItem.decryptString(""))
    }

    /**
     * 메뉴 실행
     * @param linkCode String    - 메뉴코드
     */
    fun runMenu(context: Context, linkCode: String, type: String) {
        val appLinkInfo = AppLinkInfo()
        appLinkInfo.setAppType(WidgetStockItem.decryptString(""))
        // The screen argument is linkCode with type appended, so the receiving app gets the menu
        // code and the widget type as one string.
        appLinkInfo.setLinkScreenInfo(
            "",
            linkCode + "" + type,
            "", "", "",
            WidgetStockItem.decryptString(""),
        )

        // Hands the assembled link to AppUtil, which starts the target screen.
        AppUtil.runLinkApp(context, appLinkInfo)
    }


    /**
     * 펜딩인텐트 생성
     * @param context Context
     * @param action String
     * @param appWidgetId Int
     * @param cls Class<*>
     * @return PendingIntent
     */
    fun createPending(context: Context, action: String, appWidgetId: Int, cls: Class<*>): PendingIntent {
        val intent = Intent(context, cls)
        intent.action = action
        intent.putExtra(WidgetStockItem.decryptString(""), appWidgetId)
        // Using appWidgetId as the request code keeps the pending intents of different widgets
        // apart. FLAG_UPDATE_CURRENT swaps in the new extras when an intent with the same id
        // already exists. FLAG_IMMUTABLE stops the receiver from changing the intent.
        return PendingIntent.getBroadcast(
            context, appWidgetId, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }


    /**
     * 펜딩인텐트 생성
     * @param context Context
     * @param appWidgetId Int
     * @param cls Class<*>
     * @return PendingIntent
     */
    fun createItemPending(context: Context, appWidgetId: Int, cls: Class<*>): PendingIntent {
        val intent = Intent(context, cls)
        // The action is left empty, so receivers must tell this intent apart by its extras.
        intent.action = ""
        intent.putExtra(WidgetStockItem.decryptString(""), appWidgetId)
        intent.putExtra(WidgetStockItem.decryptString(""), OVERSEA_CD_SECT)
        intent.putExtra(WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""))
        // Setting the data to the intent's own URI, which encodes its extras, makes the intents of
        // different widgets unequal under Intent.filterEquals. Without this they would collapse
        // into one PendingIntent, because the request code below is 0 for every widget.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        return PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * 날짜형식 지정
     * @param type String
     * @return String
     */
    fun getDateStr(type: String): String {
        // Formats the current time with the Korean locale; for example, "yyyyMMdd" yields an
        // eight-digit date. A pattern that SimpleDateFormat cannot parse throws
        // IllegalArgumentException.
        return SimpleDateFormat(type, Locale.KOREA).format(Date())
    }

    /**
     * 라이트, 다크테마 규격에 맞는 색상 리턴
     * @param context Context
     * @param colorSet WidgetRes
     * @return Int
     */
    fun getWidgetColor(context: Context, colorSet: WidgetRes): Int {
        // colorSet carries a resource id for each theme, and the one matching the cached flag is
        // resolved to a colour int.
        return if (isDark) ContextCompat.getColor(context, colorSet.dark)
        else ContextCompat.getColor(context, colorSet.light)
    }

    /**
     * 라이트, 다크테마 규격에 맞는 이미지 리턴
     * @param imgDrawable WidgetRes
     * @return Int
     */
    fun getWidgetImg(imgDrawable: WidgetRes): Int {
        // Returns the drawable resource id itself, unresolved, so the caller can set it directly
        // on a RemoteViews image.
        return if (isDark) imgDrawable.dark
        else imgDrawable.light
    }

    /**
     * 메뉴 코드 리턴
     * @param context Context
     * @param type String
     * @param item String
     * @return String
     */
    fun getScreen(context: Context, type: String, item: String): String {
        val pref = Default.getInstance(context)

        // The stored value comes in two shapes: a JSONObject keyed by group name (the older form)
        // or a JSONArray of group objects. The type check below chooses how it is read.
        val ret = pref.get(WidgetStockItem.decryptString(""))

        when (ret) {
            is JSONObject -> {
                return getSpecificScreenNoOld(context, type, item)
            }
            is JSONArray -> { // 사용자 화면연동 메뉴코드를 받수 있을 경우
                // split always returns at least one element, so itemList[0] exists. For an item
                // with no code part, code becomes empty and any ItemMaster lookup below can only
                // succeed for an empty code.
                val itemList = item.split(Regex(WidgetStockItem.decryptString(""))).toTypedArray()
                val market = Market(itemList[0])
                val code = if (itemList.size >= 2) {
                    itemList[1]
                } else {
                    ""
                }

                val entireArray = ret

                for (i in 0 until entireArray.length()) {
                    val groupObj = entireArray.optJSONObject(i)
                    // Groups whose type field differs from the requested type are skipped, so only
                    // the matching group's entries are scanned.
                    val confirmGroup = if (groupObj.optString(WidgetStockItem.decryptString("")) != type) {
                        continue
                    } else {
                        groupObj
                    }

                    val compareArray = confirmGroup.optJSONArray(WidgetStockItem.decryptString(""))
                    if (compareArray != null) {
                        for (ii in 0 until compareArray.length()) {
                            val array = compareArray.optJSONArray(ii)

                            // Each entry must hold at least a market text and a screen value;
                            // shorter entries are ignored.
                            if (array.length() < 2) {
                                continue
                            }

                            val marketText = array.optString(0)
                            val screenObj = array.opt(1)
                            val compareMarket = Market(marketText)
                            // A match here means the entry's market is related to the item's
                            // market, as Market.isRelatedTo decides.
                            if (compareMarket.isRelatedTo(market)) {

                                // When the screen value is a list of [market, screen code] pairs,
                                // the first pair whose market actually contains the item in
                                // ItemMaster wins, so pair order sets priority.
                                if (screenObj is JSONArray) {
                                    val screenCodeArray = screenObj
                                    for (j in 0 until screenCodeArray.length()) {
                                        val screenArray = screenCodeArray.optJSONArray(j)
                                        val checkMarketText = screenArray.optString(0)
                                        val screenCode = screenArray.optString(1)


                                        val checkMarket = Market(checkMarketText)
                                        val itemData = ItemMaster.getInstance(context).getItemData(code, checkMarket)


                                        if (itemData != null) {
                                            return screenCode
                                        }
                                    }
                                } else {
                                    // A plain value is returned as the screen code without an item
                                    // check.
                                    return screenObj as String
                                }
                            }
                        }
                    }
                }
                // No group, entry or pair matched, so there is no screen to link to.
                return ""
            }
            else -> {
                // A missing setting, or one of any other type, gives no screen code.
                return ""
            }
        }
    }

    /**
     * 그룹명을 키로 가지는 화면연동 정보(JSONObject)에서 메뉴 코드 리턴
     */
    private fun getSpecificScreenNoOld(context: Context, type: String, item: String): String {

        val pref = Default.getInstance(context)

        // The cast holds because getScreen calls this only after seeing a JSONObject under the
        // same key.
        val data = pref.get(WidgetStockItem.decryptString("")) as JSONObject

        val itemList = item.split(Regex(WidgetStockItem.decryptString(""))).toTypedArray()
        val market = Market(itemList[0])
        val code = if (itemList.size >= 2) {
            itemList[1]
        } else {
            ""
        }

        // In this shape the group is the value stored under the type key itself, not an element
        // carrying a type field; the entries inside follow the same rules as the array form.
        val groupArray = data.optJSONArray(type)

        if (groupArray != null) {
            for (i in 0 until groupArray.length()) {
                val array = groupArray.optJSONArray(i)

                if (array.length() < 2) {
                    continue
                }

                val marketText = array.optString(0)
                val screenObj = array.opt(1)
                val compareMarket = Market(marketText)
                if (compareMarket.isRelatedTo(market)) {
                    if (screenObj is JSONArray) {
                        val screenCodeArray = screenObj
                        for (j in 0 until screenCodeArray.length()) {
                            val screenArray = screenCodeArray.optJSONArray(j)
                            val checkMarketText = screenArray.optString(0)
                            val screenCode = screenArray.optString(1)

                            val checkMarket = Market(checkMarketText)

                            val itemData = ItemMaster.getInstance(context).getItemData(code, checkMarket)

                            if (itemData != null) {
                                return screenCode
                            }
                        }
                    } else {
                        return screenObj as String
                    }
                }
            }
        }

        return ""
    }

    /**
     * 이미지 리소스 여부 확인
     *
     * @param assetManager AssetManager
     * @param folderPath String
     * @param imgName String
     *
     * @return Boolean
     */
    fun isAssetExists(assetManager: AssetManager, folderPath: String, imgName: String): Boolean {
        try {
            // list returns only the direct entries of folderPath, so imgName must be a bare file
            // name, not a nested path.
            val folderInfo = assetManager.list(folderPath)

            if (folderInfo != null && folderInfo.isNotEmpty()) {
                for (i in folderInfo) {
                    // Requires an exact, case-sensitive match with the listed name.
                    if (i == imgName) return true
                }
            }
        } catch (e: Exception) { }

        // A missing folder, an empty folder, no match or any exception while listing all give
        // false.
        return false
    }


    /**
     * 아이템의 분류(market code)를 계산하여
     * 로고이미지를 결정
     *
     * @param context Context
     * @param itemCode String
     * @param pCode String
     *
     * @return String
     */
    fun getIncLogImage(context: Context, itemCode: String, pCode: String): String {
        var code = pCode
        // An empty pCode is replaced by a default code before the mapping below.
        if (code == "") {
            code = WidgetStockItem.decryptString("")
        }

        val prefix = WidgetStockItem.decryptString("")
        // The first table renames known codes. Anything not listed keeps its value.
        when (code) {
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
        }

        // The second table runs on the result of the first, so a code produced above can be
        // renamed again. Reordering the two blocks changes the final name.
        when (code) {
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
            WidgetStockItem.decryptString("") -> code = WidgetStockItem.decryptString("")
        }

        val item: String
        // A blank code gives the bare prefix.
        if (code.isNotBlank()) {
            item = prefix + code

            // The two codes excluded here take the else branch, which has its own ETF rule.
            if (code != WidgetStockItem.decryptString("") && code != WidgetStockItem.decryptString("")) {
                // indexOf matches substrings, so a code counts as listed when it appears anywhere
                // inside the reference text.
                if (WidgetStockItem.decryptString("").indexOf(code) > -1) {
                    // etf 스펙
                    val index = isEtfSpec(context, itemCode, code + "")
                    // A non-numeric or empty ETF value counts as 0. For example, "2" or "1" gets
                    // the suffixed name, while "" or "N" leaves item unchanged.
                    if ((index.toIntOrNull() ?: 0) > 0) {
                        return item + ""
                    }
                    if (index.toIntOrNull() == 1) {
                        return item + ""
                    }
                }
            } else {
                // etf 스펙
                val index = isEtfSpec(context, itemCode, code + "")
                // For the two excluded codes only the exact value "1" switches to the alternative
                // name. Anything else falls through to prefix + code.
                if (index.toIntOrNull() == 1) {
                    return prefix + WidgetStockItem.decryptString("")
                }
            }
        } else {
            item = prefix + ""
        }

        return item
    }

    /**
     * ETF여부 확인하는데 필요한 로직
     *
     * @param context  Context
     * @param itemCode String
     * @param type     String
     *
     * @return String
     */
    private fun isEtfSpec(context: Context, itemCode: String, type: String): String {
        // type must split into exactly two parts, a market text and a field code. Any other count
        // returns an empty string.
        val itemList = Util.split(type, WidgetStockItem.decryptString(""))

        if (itemList.size == 2) {
            val dataType = itemList[0]
            val dataCode = itemList[1]
            val market = Market(dataType)
            // The item is looked up in that market. A missing item gives an empty string, which
            // callers treat as not an ETF.
            val itemData = ItemMaster.getInstance(context).getItemData(itemCode, market)
            return if (itemData != null) {
                val etf = itemData.getItem(dataCode)

                // An empty field value in memory falls back to reading the same field for the item
                // from ItemMaster's file data.
                if (etf.isEmpty()) {
                    ItemMaster.getInstance(context).getItemDataFromFile(dataType, itemCode, dataCode)!!
                } else {
                    etf
                }
            }
            else {
                ""
            }
        }
        return ""
    }

    /**
     * 중요 권한 미부여 시 - 알럿을 보여주고
     * - 확인 버튼 선택 시 현재 앱 패키지 정보로 화면을 띄운 뒤 Activity 를 종료한다.
     * 권한부여 요청 시 해당 함수를 사용
     */
    private fun showDeniPermissionDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        // Title, message and button text come from string resources whose ids dc resolves at
        // runtime.
        builder.setTitle(context.getString(dc.`ǎ̌ʍ̎`(1523926612)))
        builder.setMessage(context.getString(dc.`ǌ̍ȑʍ`(813280900)))
        builder.setPositiveButton(context.getString(dc.`_͏̍ʓǓ`(-1414297261))) { _: DialogInterface?, _: Int ->
            if (context is Activity) {
                val activity = context
                val intent = Intent(WidgetStockItem.decryptString(""),
                    Uri.fromParts(WidgetStockItem.decryptString(""), activity.packageName, null))
                // NEW_TASK lets the target screen start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                activity.finish()
            }
        }
        // The dialog cannot be dismissed by back or an outside tap, so the user must press the
        // button.
        builder.setCancelable(false)
        builder.create()
        builder.show()
    }

    /** 숫자 문자를 해당 숫자값의 Byte 로 변환 */
    private fun Char.getByte(): Byte {
        // Parses the character as a decimal number, so '5' becomes 5. A non-digit character would
        // throw NumberFormatException, and every call in this object passes a digit literal.
        return toString().toByte()
    }

    fun loadWidgetConnections(context: Context): Map<String, ArrayList<String>> {
        val fileKey = WidgetStockItem.decryptString("")
        val fileIO = FileIOUtil.getInstance(context) ?: return emptyMap()
        // A missing FileIOUtil instance or a missing file gives an empty map instead of failing.
        val content = fileIO.getPlainString(fileKey) ?: return emptyMap()
        val gson = Gson()
        // Gson parses into generic types here: objects become maps, arrays become lists and
        // numbers become doubles.
        val parsed = gson.fromJson(content, Any::class.java) as Map<String, Any>
        // The widget list key must be present and must hold a list. Otherwise the result is empty.
        if (!parsed.containsKey(WidgetStockItem.decryptString("")) || parsed[WidgetStockItem.decryptString("")] !is List<*>) return emptyMap()
        val widgets = parsed[WidgetStockItem.decryptString("")] as List<*>?

        val smallList = java.util.ArrayList<String>()
        val normalList = java.util.ArrayList<String>()
        val largeList = java.util.ArrayList<String>()

        for (item in widgets!!) {
            // Each entry must itself be a list of at least five values. Index 3 holds the size
            // text and index 1 the value that is collected.
            val widgetItem = item as java.util.ArrayList<Any>
            if (widgetItem.size < 5) continue
            val sizeText = widgetItem[3].toString()
            if (sizeText.equals(WidgetStockItem.decryptString(""), true)) {
                // Because Gson reads untyped numbers as doubles, a numeric 101 at index 1 is
                // collected as "101.0".
                smallList.add(widgetItem[1].toString())
            } else if (sizeText.equals(WidgetStockItem.decryptString(""), true)) {
                normalList.add(widgetItem[1].toString())
            } else {
                // Any size text that matches neither of the first two sizes, compared without
                // regard to case, goes to the large list.
                largeList.add(widgetItem[1].toString())
            }
        }

        // The result always has all three size keys, each with a list that may be empty.
        return mapOf(
            WidgetStockItem.decryptString("") to smallList,
            WidgetStockItem.decryptString("") to normalList,
            WidgetStockItem.decryptString("") to largeList
        )
    }

    fun enqueueRefresh(
        context: Context,
        appWidgetIds: IntArray,
        appWidgetId: Int,
        widgetSizeTag: String,
        isQuickPeriod: Boolean
    ) {
        // The application context keeps WorkManager from holding on to an Activity or widget
        // context.
        val workManager = WorkManager.getInstance(context.applicationContext)

        // The period is in milliseconds: 300000 is five minutes and 3600000 is one hour.
        val period = if (isQuickPeriod) {
            300000L // 5분
        } else {
            3600000L // 1시간
        }

        // The work runs only while a network connection is available.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The worker reads the target widget id and the full id array from this input data.
        val data = Data.Builder()
            .putString(WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""))
            .putInt(WidgetStockItem.decryptString(""), appWidgetId)
            .putIntArray(WidgetStockItem.decryptString(""), appWidgetIds)
            .build()

        // The size tag chooses the worker class. An unknown tag falls back to SmallWidgetWorker.
        val request = when (widgetSizeTag) {
            "" -> PeriodicWorkRequestBuilder<SmallWidgetWorker>(period, TimeUnit.MILLISECONDS)
            "" -> PeriodicWorkRequestBuilder<NormalWidgetWorker>(period, TimeUnit.MILLISECONDS)
            "" -> PeriodicWorkRequestBuilder<LargeWidgetWorker>(period, TimeUnit.MILLISECONDS)
            else -> PeriodicWorkRequestBuilder<SmallWidgetWorker>(period, TimeUnit.MILLISECONDS)
        }
            .setConstraints(constraints)
            .setInputData(data)
            .addTag(widgetSizeTag)
            .build()

        // The size tag is also the unique work name, so each size has one periodic job. REPLACE
        // cancels any existing job with that name, so the latest call's period, widget id and id
        // array take effect, and enqueueing for another widget of the same size replaces the
        // earlier widget's data.
        workManager.enqueueUniquePeriodicWork(
            widgetSizeTag,
            ExistingPeriodicWorkPolicy.REPLACE,
            request
        )
    }
}
