/*
 * Shows a chain of review dialogs described by JSON stored under a key, then closes the activity.
 * onCreate reads a JSONObject from Default, maps it with Gson to Review, and opens its first
 * popup; a failure or an empty popup list finishes at once. showReviewPopup builds one dialog per
 * popup with one button per ReviewButton, and each button's function launches in-app review, opens
 * a URL, moves to another popup by number, or finishes. reviewFinish sets RESULT_OK only when the
 * launching intent flagged an exit review.
 */
package com.valreza.mainlib.review.view.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.valreza.corelib.shared.Default
import com.valreza.corelib.util.ConfigUtil
import com.valreza.corelib.util.GoogleTagManager
import com.valreza.mainlib.review.view.data.Review
import com.valreza.mainlib.review.view.data.ReviewButton
import com.valreza.mainlib.review.view.data.ReviewButtonFuncType
import com.valreza.mainlib.review.view.data.ReviewPopup
import com.valreza.mainlib.review.view.data.decodeString
import com.valreza.mainlib.review.view.fragment.ReviewDialogFragment
import com.google.gson.Gson
import com.ixlevia.main.ActivityReviewBinding
import com.ixlevia.main.InAppReviewRequester
import com.ixlevia.main.KakaoShareHelper
import com.lanririo.dc
import org.json.JSONObject

class ReviewActivity : AppCompatActivity() {


    private lateinit var binding: ActivityReviewBinding
    /**
     * Read once from the intent in onCreate; only when true does reviewFinish set RESULT_OK for
     * the caller.
     */
    private var isExitPopup: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`ʏ̏ƌǌ`(this)
        super.onCreate(savedInstanceState)
        // This goes through the setRequestedOrientation override below, so the portrait lock is
        // skipped on API 26.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityReviewBinding.inflate(layoutInflater)

        isExitPopup = intent.getBooleanExtra(IS_EXIT_REVIEW, false)

        try {
            // A missing value or one that is not a JSONObject makes this cast throw, which the
            // catch below turns into finishing the activity.
            val json = Default.getInstance(this).get(KEY_ANDROID_REVIEW) as JSONObject

            val gson = Gson()
            // The object is turned back into a string so Gson can map it onto Review; malformed
            // data throws and is caught below.
            val data: Review = gson.fromJson(json.toString(), Review::class.java)
            val reviewPopupList = data.popup
            // isNullOrEmpty also covers a null list, which Gson can leave when the field is absent
            // from the JSON.
            if (reviewPopupList.isNullOrEmpty()) {
                reviewFinish()
            } else {
                showReviewPopup(reviewPopupList, reviewPopupList.first())
            }
        } catch (e: Exception) {
            reviewFinish()
        }
    }

    /**
     * 평가하기 팝업 노출
     * 팝업 그룹에 따라 재귀적으로 호출
     */
    private fun showReviewPopup(data: List<ReviewPopup>, popup: ReviewPopup) {
        // Each call shows a new dialog. NEXT buttons call this method again, so every nextPopupNo
        // must match some popup's no in data.
        val dialog = ReviewDialogFragment()
        // Not cancelable, so the dialog closes only through a button or the exit listener.
        dialog.isCancelable = false
        dialog.setDialogTitle(popup.title)
        dialog.setDialogContents(popup.contents)
        dialog.setExitClickListener {
            // The exit event logs the prefix alone, while button clicks append the button
            // description.
            sendGA(popup.isSendGA, popup.gaPrefix + "")
            reviewFinish()
        }
        for (item in popup.button) {
            val button = Button(this)
            button.id = View.generateViewId()
            button.text = item.description
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            button.maxLines = 2
            button.typeface = Typeface.DEFAULT_BOLD
            button.stateListAnimator = null
            button.layoutParams = ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            // colorType supplies color resource ids, which are resolved against this activity.
            button.setBackgroundColor(ContextCompat.getColor(this, item.colorType.backColor))
            button.setTextColor(ContextCompat.getColor(this, item.colorType.textColor))

            button.setOnClickListener {
                // Logged before the action runs, so the event is sent even when the branch
                // finishes or throws.
                sendGA(popup.isSendGA, popup.gaPrefix + item.description)
                when (item.buttonFunc) {
                    ReviewButtonFuncType.REVIEW -> {
                        ConfigUtil.setBoolean(KakaoShareHelper.decodeString(""), true, false)

                        val reviewRequester = InAppReviewRequester(this)
                        // reviewFinish runs from the callback, so the activity stays open until
                        // the requester reports back.
                        reviewRequester.requestReview {
                            reviewFinish()
                        }
                    }
                    ReviewButtonFuncType.BOARD -> {
                        ConfigUtil.setBoolean(ReviewButton.decodeString(""), true, false)

                        // A blank URL skips the external intent but still finishes the activity.
                        if (item.url.isNotBlank()) {
                            startActivity(Intent(KakaoShareHelper.decodeString(""), Uri.parse(item.url)))
                        }
                        reviewFinish()
                    }
                    ReviewButtonFuncType.NEXT -> {
                        // Dismissed first so that two dialogs are not stacked.
                        dialog.dismiss()
                        // An unmatched number throws inside the click listener, outside onCreate's
                        // try block, so nothing here catches it.
                        val nextPopup = data.firstOrNull { it.no == item.nextPopupNo }
                            ?: throw NoSuchElementException(ReviewButton.decodeString(""))
                        showReviewPopup(data, nextPopup)
                    }
                    ReviewButtonFuncType.NONE -> {
                        reviewFinish()
                    }
                }
            }
            dialog.setButtonList(button)
        }
        // The tag is the popup number, so each dialog in a chain is added under its own tag.
        dialog.show(supportFragmentManager, "${popup.no}")
    }

    /**
     * 구글 Analytics 로그 전송
     */
    private fun sendGA(isSend: Boolean, keyName: String) {
        if (isSend) {
            val param = mapOf(
                KakaoShareHelper.decodeString("") to ReviewButton.decodeString(""),
                KakaoShareHelper.decodeString("") to keyName
            )
            GoogleTagManager.getInstance().sendGA(
                GoogleTagManager.GTMType.Event, "", param
            )
        }
    }

    fun reviewFinish() {
        // Otherwise no result is set before finish.
        if (isExitPopup) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    companion object {
        const val KEY_ANDROID_REVIEW = ""
        const val IS_EXIT_REVIEW = ""
        const val TAG = ""
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Orientation requests are ignored on API 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Every other API level forwards the request, including the portrait lock from
            // onCreate.
            super.setRequestedOrientation(requestedOrientation)
        }
    }
}
