/*
 * Turns an incoming push message into a system notification and, when the app's own activity is on
 * top, into an in-app message. onPushReceived reads optional image URLs from the payload and
 * checks whether this package's activity is on top. It then calls buildNotification directly, or
 * calls loadImagesThenNotify. That method starts up to two image loads which share a counter and
 * two bitmap holders. Each listener reports through loadFinished, and the last one to finish calls
 * buildBigPictureNotification. Both builders point their notification at DWSmartBaseActivity with
 * the raw message and link extras filled in by AppLinkInfo or AppLinkResolver.
 */
package com.ixlevia.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.valreza.corelib.shared.LinkData
import com.valreza.corelib.shared.data.AppLinkInfo
import com.valreza.corelib.shared.data.PostLinkInfo
import com.valreza.corelib.util.AppUtil
import com.valreza.corelib.util.ConfigUtil
import com.valreza.corelib.util.NotificationUtil
import com.valreza.corelib.util.SystemUtil
import com.valreza.corelib.util.Util
import com.valreza.mainlib.AppApplication
import com.valreza.mainlib.DWSmartBaseActivity
import com.valreza.mainlib.R
import com.valreza.mainlib.review.view.data.Review
import com.valreza.mainlib.review.view.data.ReviewButton
import com.valreza.mainlib.review.view.data.decodeString
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.assist.FailReason
import android.view.View
import kotlin.jvm.internal.Ref
import m.client.push.library.common.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat

/**
 * Stateless holder of the push handling steps. All state for one message travels in parameters or
 * in the Ref holders shared by the image listeners.
 */
object CellValidator {

    /**
     * Entry point for one push message. It decides between foreground handling (optional
     * notification plus an in-app message) and background handling (always a notification).
     * Exceptions thrown inside the try are printed and dropped.
     */
    fun onPushReceived(context: Context, msgObj: JSONObject, locale: String) {
        // getJSONObject throws JSONException when the member is absent or not an object, and this
        // call sits outside the try below, so that exception reaches the caller.
        val msgData = msgObj.getJSONObject("")
        var imgUrl   = ""
        var thumbUrl = ""
        var jsonData = JSONObject()

        try {
            if (msgData.has("")) {
                // The nested data may arrive as a real JSON object or as a string holding JSON, so
                // the catch re-parses the string form. If both fail, both URLs stay empty and
                // jsonData stays an empty object.
                try {
                    jsonData = msgData.getJSONObject("")
                    if (jsonData.has("imageUrl")) imgUrl = jsonData.optString("imageUrl").trim()
                    if (jsonData.has("thumbnailUrl")) thumbUrl = jsonData.optString("thumbnailUrl").trim()
                } catch (e: JSONException) {
                    var strData: String = msgData.optString("")
                    try {
                        jsonData = JSONObject(strData)
                        if (jsonData.has("imageUrl")) imgUrl = jsonData.optString("imageUrl").trim()
                        if (jsonData.has("thumbnailUrl")) thumbUrl = jsonData.optString("thumbnailUrl").trim()
                    } catch (e1: JSONException) {
                    }
                }
            }

            // 앱이 포그라운드일 때 알림을 표시할지 여부
            val notifyInForeground = ConfigUtil.getBoolean(ReviewButton.decodeString(""), true)
            // 앱이 실행중인지를 체크한다.
            val isAppRunning = AppUtil.isAppRunning(context)

            // 최상위 Activity 의 ComponentName 을 가져온다.
            val topActivity   = getTopComponent(context)
            // With no recorded top activity the package becomes "", which never equals this
            // package, so the message takes the background branch.
            val pkgTopActivity = if (topActivity != null && topActivity.packageName != null)
                topActivity.packageName else ""
            val pkgnameActivity = context.packageName
            val isActiveApp = pkgTopActivity == pkgnameActivity

            // Both URLs were trimmed above, so a whitespace-only URL counts as absent here and
            // produces a text notification.
            val hasImg = imgUrl.isNotEmpty() || thumbUrl.isNotEmpty()

            // In the foreground a notification is shown only if the stored setting allows it
            // (default true) and the user has not disabled notifications. The in-app message below
            // is sent either way.
            if (isAppRunning && isActiveApp) {
                if (notifyInForeground && NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    if (hasImg) {
                        loadImagesThenNotify(context, msgObj, imgUrl, thumbUrl, locale)
                    } else {
                        buildNotification(context, msgObj, null, locale)
                    }
                }

                // Message code 36 with key "push_message" tells the main view that a push arrived;
                // it carries no payload value.
                val postLinkInfo = PostLinkInfo()
                postLinkInfo.sKey   = "push_message"
                postLinkInfo.sValue = ""

                // trySendSms runs only when a main view exists, because it posts through that same
                // view.
                if (Util.getIMainView() != null) {
                    Util.getIMainView().sendMessage(36, postLinkInfo)
                    trySendSms(context, jsonData)
                }
            } else {
                // 앱 백그라운드 또는 종료 상태 → 알림 표시
                if (hasImg) {
                    loadImagesThenNotify(context, msgObj, imgUrl, thumbUrl, locale)
                } else {
                    buildNotification(context, msgObj, null, locale)
                }
            }
        } catch (e: Exception) {
            // Any failure (bad JSON, a failed cast, a notification error) ends handling silently
            // apart from the stack trace.
            e.printStackTrace()
        }
    }

    /**
     * imgUrl/thumbUrl 이미지를 로드하고, 로드 결과는 리스너에서 알림으로 표시한다.
     */
    private fun loadImagesThenNotify(
        context: Context,
        msgObj: JSONObject,
        imgUrl: String,
        thumbUrl: String,
        locale: String
    ) {
        // Ref holders let both listeners write into the same slots. Whichever load finishes last
        // therefore sees both bitmaps.
        val pendingLoads = Ref.IntRef()
        val bigPictureBitmap = Ref.ObjectRef<Bitmap?>()
        val largeIconBitmap  = Ref.ObjectRef<Bitmap?>()

        // The count is fixed before any load starts, so an early callback cannot reach zero while
        // another load is still to be started. Example: both URLs present gives 2; the first
        // callback leaves 1 and the second reaches 0 and builds the notification.
        if (imgUrl.isNotBlank())   pendingLoads.element++
        if (thumbUrl.isNotBlank()) pendingLoads.element++

        val config = ImageLoaderConfiguration.Builder(context).build()
        ImageLoader.getInstance().init(config)

        if (imgUrl.isNotBlank()) {
            // The imageUrl result goes to the big-picture slot via FallbackImageLoadListener. The
            // thumbnailUrl result goes to the large-icon slot via FeedImageLoadListener.
            ImageLoader.getInstance().loadImage(imgUrl,
                FallbackImageLoadListener(pendingLoads, largeIconBitmap, context, msgObj, bigPictureBitmap, locale)
            )
        }
        if (thumbUrl.isNotBlank()) {
            ImageLoader.getInstance().loadImage(thumbUrl,
                FeedImageLoadListener(pendingLoads, bigPictureBitmap, largeIconBitmap, context, msgObj, locale)
            )
        }
    }

    /**
     * Builds the expanded image notification and is reached only through loadFinished. Either
     * bitmap may be null when its load failed, was cancelled or was never started.
     */
    internal fun buildBigPictureNotification(
        context: Context,
        msgObj: JSONObject,
        bigPicture: Bitmap?,
        largeIcon: Bitmap?,
        locale: String
    ) {
        val body = msgObj.getJSONObject("")
        val alert = msgObj.getJSONObject("")

        Logger.i(body.toString(2))
        Logger.i(alert.toString(2))

        var title = ""
        var message = ""

        // The alert is either an object with title/body or a string. A string is tried as JSON; if
        // it is not JSON, the whole string becomes the title and the body is "". Example: "Sale
        // today" gives title "Sale today" and body "".
        try {
            val alertObj = alert.getJSONObject("alert")
            title = alertObj.optString("title")
            message = alertObj.optString("body")
        } catch (e: JSONException) {
            title = alert.optString("alert")
            try {
                val json2 = JSONObject(title)
                title = json2.optString("title")
                message = json2.optString("body")
            } catch (e1: JSONException) {
                message = ""
            }
        }

        // Writing title and body back into the nested body object changes msgObj itself. The extra
        // added from msgObj.toString() below therefore carries these values.
        if (!TextUtils.isEmpty(title)) body.put("title", title)
        if (!TextUtils.isEmpty(message)) body.put("body", message)

        var icon = R.drawable.icon_push
        val appName = SystemUtil.getAppName()
        val intent = Intent(context, DWSmartBaseActivity::class.java)
        intent.putExtra(Review.decodeString(""), msgObj.toString())
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // A missing or non-numeric seqno leaves the id at 0, so such notifications replace one
        // another. "12" gives id 12.
        var notificationId = 0
        try {
            notificationId = body.optString("seqno").toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // The request code equals the notification id, so messages with different seqno values
        // keep separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of one with the
        // same id.
        val contentIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notificationManager =
            context.getSystemService(Review.decodeString("")) as NotificationManager
        val channelId = NotificationUtil.getChannelId(
            context, notificationManager,
            NotificationUtil.CHANNEL_CODE_PUSH
        )
        // On API 26+ the channel is created on every call with importance 4 (high). Re-creating an
        // existing channel only updates its name and description.
        if (Build.VERSION.SDK_INT >= 26) {
            val name2: CharSequence = context.getPackageName()
            val description: String = context.getPackageName()
            val importance = 4
            val mChannel = NotificationChannel(channelId, name2, importance)
            mChannel.description = description
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }
        // This is the notification builder despite its name.
        val importance = NotificationUtil.getNotiBuilder(
            context, notificationManager,
            NotificationUtil.CHANNEL_CODE_PUSH, 4
        )
        importance.setSmallIcon(icon).setTicker(appName).setContentTitle(body.optString("title"))
            .setContentText(body.optString("body")).setAutoCancel(true)
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        bigPictureStyle.setBigContentTitle(body.optString("title"))
        bigPictureStyle.setSummaryText(body.optString("body"))
        bigPictureStyle.bigPicture(bigPicture)
        // Clearing the expanded large icon means the big picture alone shows when the notification
        // is expanded.
        bigPictureStyle.bigLargeIcon(null as Bitmap?)
        importance.setStyle(bigPictureStyle as NotificationCompat.Style)
        importance.setContentIntent(contentIntent)
        importance.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        importance.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // When no thumbnail loaded, the big picture doubles as the collapsed large icon; when both
        // are null, no large icon is shown.
        if (largeIcon != null) {
            importance.setLargeIcon(largeIcon)
        } else {
            importance.setLargeIcon(bigPicture)
        }
        var linkInfo: AppLinkInfo?
        val examInfo = SecurePrefs.getInstance(context).getValue("") as JSONObject
        linkInfo = AppLinkInfo()
        var linkObj: JSONObject? = null
        // The link data uses the same object-or-string form as the push payload. If both parses
        // fail, linkObj stays null and the resolver default below is used.
        if (body.has("")) {
            try {
                linkObj = body.getJSONObject("")
            } catch (e: JSONException) {
                val strExamInfo = body.optString("")
                try {
                    linkObj = JSONObject(strExamInfo)
                } catch (e1: JSONException) {
                }
            }
        }
        // There are three link cases. With no link object, or with an empty menu, AppLinkResolver
        // chooses the target. With a menu present, the screen info is filled directly from the
        // link object.
        if (linkObj != null) {
            val linkmenu = linkObj.optString("menu")
            if (linkmenu.isEmpty()) {
                linkInfo = AppLinkResolver.resolveAppLink(context, examInfo, Review.decodeString(""), "", "", "")
            } else {
                val opendata = linkObj.optString("opendata")
                // The formatted template survives only when opendata parses as JSON. Non-JSON
                // opendata is passed raw, and empty opendata becomes "".
                var json: String? = String.format(ReviewButton.decodeString(""), opendata)
                if (opendata.isNotEmpty()) {
                    // JSON 형식이 아니면 원본 값을 그대로 사용한다
                    try {
                        JSONObject(opendata)
                    } catch (e: JSONException) {
                        json = opendata
                    }
                } else {
                    json = ""
                }
                val linkDataValue = linkObj.optString(ReviewButton.decodeString(""))
                // Stores a value in LinkData as a side effect; the value is used only when it is
                // non-empty.
                if (linkDataValue != null && linkDataValue.isNotEmpty()) LinkData.setData(Review.decodeString(""), linkDataValue)
                linkInfo.setLinkScreenInfo(
                    linkObj.optString("menu"), linkObj.optString("itemcode"),
                    "", json, "", ""
                )
                linkInfo.setLinkSessionInfo()
            }
        } else {
            linkInfo = AppLinkResolver.resolveAppLink(context, examInfo, ReviewButton.decodeString(""), "", "", "")
        }
        // getLinkInfo writes the link into the intent after the first PendingIntent was made. The
        // PendingIntent is therefore requested again, and FLAG_UPDATE_CURRENT makes it carry the
        // new extras.
        linkInfo?.getLinkInfo(intent)
        importance.setContentIntent(
            PendingIntent.getActivity(
                context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        // A fixed tag plus the seqno id identify the notification, so a repeat seqno replaces the
        // earlier one.
        notificationManager.notify(Review.decodeString(""), notificationId, importance.build())
    }


    /**
     * Builds the text notification; both callers in CellValidator pass a null large icon. Title
     * and body come either from the push itself or from a message-type template stored in
     * SecurePrefs and filled with values split from a field of the linked data.
     */
    private fun buildNotification(
        context: Context,
        msgObj: JSONObject,
        largeIcon: Bitmap?,
        locale: String
    ) {
        val body = msgObj.getJSONObject("")
        val alert = msgObj.getJSONObject("")

        Logger.i(body.toString(2))
        Logger.i(alert.toString(2))

        var title = ""
        var message = ""

        try {
            val alertObj = alert.getJSONObject("alert")
            title = alertObj.optString("title")
            message = alertObj.optString("body")
        } catch (e: JSONException) {
            title = alert.optString("alert")
            try {
                val json2 = JSONObject(title)
                title = json2.optString("title")
                message = json2.optString("body")
            } catch (e1: JSONException) {
                message = ""
            }
        }

        if (!TextUtils.isEmpty(title)) body.put("title", title)
        if (!TextUtils.isEmpty(message)) body.put("body", message)


        // Same object-or-string parse as above. When neither form parses, examInfoData is null and
        // no template values or push key are derived from it.
        var examInfoData: JSONObject? = null
        if (body.has("")) {
            try {
                examInfoData = body.getJSONObject("")
            } catch (e: JSONException) {
                val s = body.optString("")
                try { examInfoData = JSONObject(s) } catch (e1: JSONException) { examInfoData = null }
            }
        }


        val smallIcon = R.drawable.icon_push
        val appName = SystemUtil.getAppName()
        // optInt returns 0 for a missing or non-numeric seqno.
        val notificationId = body.optInt("seqno")

        // pushKey combines MSGCODE and MSGCODESEQ through a fixed format and selects the template.
        // When the value field is empty, pushKey is overwritten with a fixed key instead.
        var addrString = ""
        var pushKey = ""
        if (examInfoData != null) {
            addrString = examInfoData.optString("")
            pushKey  = String.format(ReviewButton.decodeString(""), examInfoData.optString("MSGCODE"), examInfoData.optInt("MSGCODESEQ"))
        }
        val msg2 = body.optString("body")
        if (addrString.isEmpty()) {
            pushKey = ReviewButton.decodeString("")
        }
        // The 20-null default is kept only if split throws. Splitting an empty string yields one
        // empty element, so iAddrs[0] is then "" rather than null.
        var iAddrs: Array<String?> = arrayOfNulls(20)
        try {
            iAddrs = Regex(Review.decodeString("")).split(addrString, 0).toTypedArray<String?>()
        } catch (e: NullPointerException) {
        }

        val linkParam = StringBuffer()
        val msg = StringBuffer()
        var linkTitle: String? = ""
        var arOerator: JSONObject? = null
        var buttons: JSONArray? = null

        // 메시지 타입 설정에 따라 제목, 본문, 링크 파라미터를 구성한다
        run parse@{
            var messageType: JSONObject? = null
            try {
                // A missing stored value or a failed cast ends parsing with an empty title. A
                // pushKey with no template leaves messageType null, which selects the plain
                // branch.
                val messageTypeObj: JSONObject =
                    SecurePrefs.getInstance(context).getValue("msgType") as JSONObject
                messageType = messageTypeObj.optJSONObject(pushKey)
                arOerator = SecurePrefs.getInstance(context).getValue("") as JSONObject
            } catch (e: Exception) {
                linkTitle = ""
                arOerator = null
                return@parse
            }

            if (messageType != null) {
                var hasButtons = false
                try {
                    // If the template needs more values than the split produced, the first value
                    // serves as both title and body. Example: the template requires 5 and the
                    // split gives 3, so title = iAddrs[0].
                    if (messageType.getInt(ReviewButton.decodeString("")) > iAddrs.size) {
                        // 값 개수가 기준보다 적으면 첫 번째 값을 제목으로 사용한다
                        val first = iAddrs[0]
                        if (first == null) {
                            linkTitle = Review.decodeString("")
                            msg.append(msg2 + "\n")
                        } else {
                            linkTitle = first
                            msg.append(first + "\n")
                        }
                        return@parse
                    }
                    hasButtons = messageType.has(Review.decodeString(""))
                } catch (e: Exception) {
                    linkTitle = ""
                    return@parse
                }

                // Only templates with buttons fill buttons. A failure while reading them leaves
                // buttons null and stops parsing.
                if (hasButtons) {
                    linkTitle = ""
                    try {
                        buttons = messageType.getJSONArray(ReviewButton.decodeString(""))
                    } catch (e: Exception) {
                        buttons = null
                        return@parse
                    }
                }

                try {
                    linkTitle = messageType.optString("title")
                } catch (e: Exception) {
                    linkTitle = ""
                    return@parse
                }
                // An empty template title falls back to the first split value.
                if (linkTitle == "") {
                    try {
                        linkTitle = iAddrs[0]
                    } catch (e: Exception) {
                        return@parse
                    }
                }

                // Each template key is an index into iAddrs, and its text has a placeholder
                // replaced by that value. A format entry for the key supplies a one-character
                // code; the default ' ' leaves the value unchanged. Example: key "2" with code 'N'
                // inserts formatNumber(iAddrs[2]). A non-numeric key, an out-of-range index or an
                // empty format string throws and stops the fill, keeping the parts already
                // appended.
                try {
                    if (messageType.has(Review.decodeString(""))) {
                        val formatTypeObj = if (messageType.has(ReviewButton.decodeString(""))) {
                            messageType.getJSONObject(Review.decodeString(""))
                        } else {
                            null
                        }
                        val templateObj = messageType
                            .getJSONObject(ReviewButton.decodeString(""))
                        val keys = templateObj.keys()
                        while (keys.hasNext()) {
                            val key: String = keys.next()
                            if (templateObj.isNull(key)) continue
                            var s = ' '
                            if (formatTypeObj != null && formatTypeObj.has(key)) {
                                val tmp = formatTypeObj.optString(key)
                                s = tmp[0]
                            }

                            val strInform: String = templateObj.getString(key)
                            val strKey = Review.decodeString("")
                            val strValue = iAddrs[key.toInt()]!!

                            msg.append(strInform.replace(strKey, formatValue(s, strValue)))
                        }
                    } else {
                        val first = iAddrs[0]
                        msg.append(if (first != null) first + "\n" else msg2 + "\n")
                    }
                } catch (e: Exception) {
                    return@parse
                }

                // linkParam becomes two parts (a split value chosen by index, or a fixed default)
                // around a fixed separator. Errors here are ignored and may leave it partly built.
                try {
                    if (messageType.has(ReviewButton.decodeString(""))) {
                        linkParam.append(iAddrs[messageType.getInt(Review.decodeString(""))])
                    } else {
                        linkParam.append(ReviewButton.decodeString(""))
                    }
                    linkParam.append(Review.decodeString(""))
                    if (messageType.has(ReviewButton.decodeString(""))) {
                        linkParam.append(iAddrs[messageType.getInt(Review.decodeString(""))])
                    } else {
                        linkParam.append(ReviewButton.decodeString(""))
                    }
                } catch (e: Exception) {
                }
            } else {
                // With no template, an empty value field means the push's own title and body are
                // used. Otherwise the first split value is used.
                try {
                    if (addrString.isEmpty()) {
                        msg.append(body.optString("body") + "\n")
                        linkTitle = body.optString("title")
                        return@parse
                    }
                    val first = iAddrs[0]
                    if (first == null) {
                        linkTitle = ReviewButton.decodeString("")
                        msg.append(msg2 + "\n")
                    } else {
                        linkTitle = first
                        msg.append(first + "\n")
                    }
                } catch (e: Exception) {
                    linkTitle = ""
                }
            }
        }

        // A title still empty after parsing falls back to the app name.
        if (TextUtils.isEmpty(linkTitle)) {
            linkTitle = appName
        }

        val intent = Intent(context, DWSmartBaseActivity::class.java)
        intent.putExtra(Review.decodeString(""), msgObj.toString())
        // Passes the notification id to the activity alongside the raw message.
        intent.putExtra(ReviewButton.decodeString(""), notificationId)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

        val notificationManager = context
            .getSystemService(Review.decodeString("")) as NotificationManager

        val channelId = NotificationUtil.getChannelId(
            context,
            notificationManager,
            NotificationUtil.CHANNEL_CODE_PUSH
        )

        // Android 8.0 대응을 위해. channel Id를 표시한 부분이 있는데 주의.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = context.getPackageName().toString()
            val description = context.getPackageName()
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, name, importance)
            mChannel.description = description
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }

        val contentIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The large icon may be null, in which case no large icon is shown.
        val builder = NotificationUtil.getNotiBuilder(
            context, notificationManager,
            NotificationUtil.CHANNEL_CODE_PUSH, 4
        )
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setContentTitle(linkTitle)
            .setContentText(msg.toString())
            .setTicker(appName)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setLargeIcon(largeIcon)

        var linkInfo: AppLinkInfo?
        linkInfo = AppLinkInfo()

        // With template buttons, the content intent is resolved from linkParam alone. Each button
        // then gets its own resolved link and a PendingIntent with request code notificationId + i
        // + 100, so actions do not replace one another. Example: seqno 7 with two buttons gives
        // codes 107 and 108.
        val buttonArray = buttons
        if (buttonArray != null) {
            val pushLinkInfo = AppLinkResolver.resolveAppLink(context, arOerator, Review.decodeString(""), "", "", linkParam.toString())
            pushLinkInfo?.getLinkInfo(intent)
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            // 버튼마다 링크를 가진 액션을 추가한다
            val length = buttonArray.length()
            var i = 0
            while (i < length) {
                try {
                    val buttonLinkInfo = AppLinkResolver.resolveAppLink(context, arOerator, buttonArray.getString(i), pushKey, "", linkParam.toString())
                    // The same intent object is reused, so each PendingIntent is made right after
                    // getLinkInfo, while the intent holds that button's link.
                    buttonLinkInfo?.getLinkInfo(intent)
                    val actionIntent = PendingIntent.getActivity(
                        context,
                        notificationId + i + 100, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // i advances only when the button succeeds. The break on JSONException is what
                    // keeps a failing index from looping forever.
                    val label = buttonArray.getString(i)
                    i++
                    builder.addAction(0, label, actionIntent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    break
                }
            }
        } else {
            // Without buttons, the link follows the same three cases as the big-picture path, with
            // two differences. An extra screen value is passed, and empty opendata yields "".
            if (examInfoData != null) {
                val linkmenu = examInfoData.optString("menu")
                if (linkmenu.isEmpty()) {
                    linkInfo = AppLinkResolver.resolveAppLink(context, arOerator, Review.decodeString(""), "", "", linkParam.toString())
                } else {
                    val opendata = examInfoData.optString("opendata")
                    var tmpmenu = String.format(ReviewButton.decodeString(""), opendata)
                    if (opendata.isNotEmpty()) {
                        // JSON 형식이 아니면 원본 값을 그대로 사용한다
                        try {
                            JSONObject(opendata)
                        } catch (e: JSONException) {
                            tmpmenu = opendata
                        }
                    } else {
                        tmpmenu = opendata
                    }
                    val linkValue = examInfoData.optString(ReviewButton.decodeString(""))
                    val screenValue = if (linkValue != null && linkValue.isNotEmpty()) linkValue else ""
                    linkInfo.setLinkScreenInfo(
                        examInfoData.optString("menu"),
                        examInfoData.optString("itemcode"),
                        "",
                        tmpmenu,
                        "",
                        "",
                        screenValue
                    )
                    linkInfo.setLinkSessionInfo()
                }
            } else {
                linkInfo = AppLinkResolver.resolveAppLink(context, arOerator, Review.decodeString(""), "", "", linkParam.toString())
            }

            linkInfo?.getLinkInfo(intent)
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        notificationManager.notify(
            ReviewButton.decodeString(""),
            notificationId, builder.build()
        )
    }

    /**
     * 형식 코드에 따라 값을 변환한다.
     */
    private fun formatValue(type: Char, value: String): String {
        // Picks a formatter by code character. Any other character, including the default ' ',
        // returns the value untouched.
        if (type == 'N') {
            return formatNumber(value)
        }
        if (type == 'S') {
            return formatTypeS(value)
        }
        if (type == 'F') {
            return formatTypeF(value)
        }
        if (type == 'R') {
            return formatTypeR(value)
        }
        return value
    }

    /**
     * Exact-match lookup from fixed codes to display strings; the first matching branch wins and
     * anything unmatched gets the else string.
     */
    private fun formatTypeS(value: String): String {
        return when (value) {
            "" -> Review.decodeString("")
            "" -> ReviewButton.decodeString("")
            "" -> Review.decodeString("")
            ReviewButton.decodeString("") -> ReviewButton.decodeString("")
            Review.decodeString("") -> Review.decodeString("")
            ReviewButton.decodeString("") -> ReviewButton.decodeString("")
            Review.decodeString("") -> Review.decodeString("")
            ReviewButton.decodeString("") -> ReviewButton.decodeString("")
            else -> Review.decodeString("")
        }
    }

    /**
     * Strips fixed substrings from the value.
     */
    private fun formatTypeF(value: String): String {
        return value.replace("", "").replace(ReviewButton.decodeString(""), "")
    }

    /**
     * Strips fixed substrings from the value.
     */
    private fun formatTypeR(value: String): String {
        return value.replace("", "").replace(Review.decodeString(""), "")
    }

    /**
     * 숫자 문자열이면 DecimalFormat 으로 포맷한다.
     */
    fun formatNumber(temp: String): String {
        // Only strings that pass isNumeric are parsed and formatted. A numeric string beyond Int
        // range makes parseInt throw, and in the template loop that ends the fill.
        var result = temp
        if (isNumeric(temp)) {
            val real = Integer.parseInt(temp)
            val formatter = DecimalFormat(Review.decodeString(""))
            result = formatter.format(real.toLong())
        }
        return result
    }

    /**
     * Matches the whole string against a fixed pattern, not a substring.
     */
    fun isNumeric(str: String): Boolean {
        val regex   = Review.decodeString("")
        return str.matches(regex.toRegex())
    }

    /**
     * The cast throws if the application object is not an AppApplication. Otherwise it returns the
     * top activity that AppApplication holds, which may be null.
     */
    private fun getTopComponent(context: Context): ComponentName? {
        return (context.applicationContext as AppApplication).topActivity
    }

    /**
     * Looks up the template for the message's push key and takes the split value at the index the
     * template gives. It posts that value to the main view with key "&PUSH_SMS" and code 36. It
     * returns true only when that happens; any exception or missing template gives false.
     */
    private fun trySendSms(context: Context, examData: JSONObject): Boolean {
        try {
            val addrString  = examData.optString("")
            val addrList    = Regex(ReviewButton.decodeString("")).split(addrString, 0).toTypedArray()
            val messageType = SecurePrefs.getInstance(context).getValue("msgType") as JSONObject
            val pushKey     = String.format(
                ReviewButton.decodeString(""),
                examData.optString("MSGCODE"),
                examData.optInt("MSGCODESEQ")
            )
            val pushData = messageType.optJSONObject(pushKey)

            if (pushData != null) {
                val index = pushData.getInt(ReviewButton.decodeString(""))
                if (index <= addrList.size && pushData.has(Review.decodeString(""))) {
                    val mobileNumberAddr = addrList[index]
                    val postLinkInfo = PostLinkInfo()
                    postLinkInfo.sKey   = "&PUSH_SMS"
                    postLinkInfo.sValue = mobileNumberAddr
                    Util.getIMainView().sendMessage(36, postLinkInfo)
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }
}

/**
 * Push images: each load keeps its bitmap (or none, on failure) and counts down; the last one to
 * finish builds the big-picture notification with whatever was loaded.
 */
private fun loadFinished(
    pendingLoads: Ref.IntRef,
    bigPicture: Ref.ObjectRef<Bitmap?>,
    largeIcon: Ref.ObjectRef<Bitmap?>,
    context: Context,
    msgObj: JSONObject,
    locale: String
) {
    // The decrement and the check happen under one lock, so one caller alone sees the count reach
    // zero, even if callbacks come on different threads. Starting from 2, the first call leaves 1
    // (not last) and the second leaves 0 (last).
    val last = synchronized(pendingLoads) { --pendingLoads.element <= 0 }
    if (last) {
        // Bitmaps are read only here, after every load has reported, so a slot is null only when
        // its load failed, was cancelled or never ran.
        CellValidator.buildBigPictureNotification(context, msgObj, bigPicture.element, largeIcon.element, locale)
    }
}

/** Loads the big picture (imageUrl). */
class FallbackImageLoadListener(
    private val pendingLoads: Ref.IntRef,
    private val largeIcon: Ref.ObjectRef<Bitmap?>,
    private val context: Context,
    private val msgObj: JSONObject,
    private val bigPicture: Ref.ObjectRef<Bitmap?>,
    private val locale: String
) : ImageLoadingListener {
    /**
     * Start events do not count down; each load must report exactly once through failure,
     * completion or cancellation.
     */
    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    /**
     * A failed load leaves its slot null but still counts down, so the notification is posted
     * without that image.
     */
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) =
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)

    /**
     * The bitmap is stored before counting down, so the last caller sees it.
     */
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        bigPicture.element = loadedImage
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)
    }

    /**
     * Cancellation is handled like failure: no bitmap, one count down.
     */
    override fun onLoadingCancelled(imageUri: String?, view: View?) =
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)
}

/** Loads the large icon (thumbnailUrl). */
class FeedImageLoadListener(
    private val pendingLoads: Ref.IntRef,
    private val bigPicture: Ref.ObjectRef<Bitmap?>,
    private val largeIcon: Ref.ObjectRef<Bitmap?>,
    private val context: Context,
    private val msgObj: JSONObject,
    private val locale: String
) : ImageLoadingListener {
    /**
     * Start events do not count down, so each load reports exactly once.
     */
    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    /**
     * A failed thumbnail leaves the large icon null, and the builder then reuses the big picture
     * as the icon.
     */
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) =
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)

    /**
     * The bitmap is stored before counting down, so the last caller sees it.
     */
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        largeIcon.element = loadedImage
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)
    }

    /**
     * Cancellation counts down like failure, keeping the count in step with the loads started.
     */
    override fun onLoadingCancelled(imageUri: String?, view: View?) =
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)
}
