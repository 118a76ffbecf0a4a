/*
 * A form that runs a passive liveness capture through the Selphi Widget activity and turns the
 * resulting images into Base64 strings for the form. fireEvent dispatches on control name, event
 * name and parameter value to start a capture, clear stored data or send a previously stored face
 * image. A capture first checks permission, asking for it and retrying from onPermissionResult
 * when needed, then launches the widget. onActivityResult maps the outcome to timeout,
 * hardware-error or cancel events, or to handleWidgetResult, which stores JPEG and template
 * strings in LinkData and fires an event with the template. Stored entries are cleared on request
 * and again in destroy.
 */
package com.valreza.mainlib.form

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcelable
import android.util.Base64
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.valreza.corelib.baseintrf.BaseActivity
import com.valreza.corelib.form.FormManager
import com.valreza.corelib.shared.LinkData
import com.valreza.corelib.util.AppUtil
import com.valreza.mainlib.DWSmartBaseActivity
import com.valreza.mainlib.recognize.RecognizeManager
import com.valreza.mainlib.review.view.data.Review
import com.valreza.mainlib.review.view.data.ReviewButton
import com.valreza.mainlib.review.view.data.decodeString
import com.valreza.mainlib.review.view.data.decodeText
import com.zaldedor.fphiwidgetcore.WidgetConfiguration
import com.zaldedor.fphiwidgetcore.WidgetExceptionType
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode
import com.zaldedor.fphiwidgetcore.WidgetResult
import com.zaldedor.selphi.Widget
import com.lanvatix.engine.parser.TBXML
import java.io.ByteArrayOutputStream

/**
 * ZaldeDor(셀피캠) 적용
 */
@Suppress("unused")
class SelphiShooting(
    activity: Activity?, topFormBase: FormManager?, oReader: TBXML?
) : FormManager(activity, topFormBase, oReader),
    BaseActivity.PermissionResultListener, BaseActivity.ActivityResultListener {

    companion object {
        const val KEY_LIVENESS_TRY = ""
        const val KEY_LIVENESS_PHOTO = ""
        const val KEY_LIVENESS_FEATURE = ""
        const val KEY_LIVENESS_CROP_FEATURE = ""
        const val KEY_COMPARE_TRY = ""
        // camera
        const val SELPHI_WIDGET_REQUEST_CODE = 10001
        const val REQUEST_CAMERA_PERMISSION = 80
    }

    /**
     * Fetched once at construction; the permission and activity-result listeners are registered on
     * this instance.
     */
    private val baseActivity = DWSmartBaseActivity.getInstance()

    override fun fireEvent(
        sCtlName: String?, sEventName: String?, sParamType: String?, sParamValue: String?
    ) {
        // The base form handles the event first. Each nested when then takes only its first
        // matching branch, so a value that matches two branches runs only the earlier one.
        super.fireEvent(sCtlName, sEventName, sParamType, sParamValue)
        when (sCtlName) {
            ReviewButton.decodeText("") -> {
                when (sEventName) {
                    Review.decodeString("") -> {
                        // Unregisters this form, so later activity results are no longer delivered
                        // here.
                        baseActivity.setActivityResultListener(null)
                    }
                    ReviewButton.decodeText("") -> {
                        when (sParamValue) {
                            Review.decodeString("") -> { // request
                                requestCameraAndCapture()
                            }
                            ReviewButton.decodeText("") -> { // clear
                                clearLinkData()
                            }
                            Review.decodeString("") -> { // 라이브니스를 통과한 저장된 Bitmap 을 템플릿 Byte[] Base64 String 으로 변환해서 전달
                                sendStoredTemplate()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 카메라 권한 요청
     */
    private fun requestCameraAndCapture() {
        // The result listener is registered before the permission check, so it is in place both
        // for an immediate start and for the retry from onPermissionResult.
        baseActivity.setActivityResultListener(this)
        val permissions = arrayOf(ReviewButton.decodeText(""))
        if (AppUtil.isGrantedPermission(activity.applicationContext, permissions)) {
            // 권한이 있는 경우에 바로 동작하면 됨
            startWidget()
        } else {
            // 권한 없으면 요청하고 결과 받으면 됨 : onPermissionResult
            baseActivity.setPermissionResultListener(this)
            AppUtil.requestPermission(activity, permissions, REQUEST_CAMERA_PERMISSION)
        }
    }

    /**
     * 권한 요청 결과
     */
    override fun onPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> {
                permissions?.forEachIndexed { i, permission ->
                    when (permission) {
                        Review.decodeString("") -> {
                            if (grantResults?.get(i) == PackageManager.PERMISSION_GRANTED) {
                                // On a grant this goes back through requestCameraAndCapture, which
                                // checks again and then starts the widget. A denial only shows a
                                // toast.
                                requestCameraAndCapture()
                            } else {
                                showToast(ReviewButton.decodeText(""))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * WidgetConfiguration, ZaldeDor
     */
    private fun startWidget() {
        val configuration = WidgetConfiguration()
        configuration.setResourcesPath(Review.decodeString(""))
        // Passive mode is set on the configuration, which is passed to the widget as a Parcelable
        // extra.
        configuration.setLivenessMode(WidgetLivenessMode.LIVENESS_PASSIVE)

        val intent = Intent(this.activity, Widget::class.java).apply {
            putExtra(ReviewButton.decodeText(""), configuration as Parcelable)
        }
        ActivityCompat.startActivityForResult(activity, intent, SELPHI_WIDGET_REQUEST_CODE, null)
    }

    /**
     * 라이브니스를 통과한 저장된 Bitmap 을 템플릿 Byte[] Base64 String 으로 변환해서 전달
     */
    private fun sendStoredTemplate() {
        // The stored face image is expected as Base64. Null or blank input shows a toast and fires
        // no event.
        val base64 = RecognizeManager.peekInstance().faceImage
        if (base64.isNullOrBlank()) {
            showToast(Review.decodeString(""))
        } else {
            val bs = Base64.decode(base64, Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not a decodable image, and the !!
            // then throws.
            val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
            val encodeToString = this.toTemplateBase64(bitmap!!)
            triggerEvent("", ReviewButton.decodeText(""), encodeToString)
        }
    }

    /**
     * 캐시 데이터 삭제
     */
    private fun clearLinkData() {
        LinkData.clearMapData(KEY_LIVENESS_TRY)
        LinkData.clearMapData(KEY_LIVENESS_PHOTO)
        LinkData.clearMapData(KEY_LIVENESS_FEATURE)
        LinkData.clearMapData(KEY_LIVENESS_CROP_FEATURE)
        LinkData.clearMapData(KEY_COMPARE_TRY)
    }

    /**
     * 토스트 표출
     */
    private fun showToast(message: String?) {
        Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            SELPHI_WIDGET_REQUEST_CODE -> {
                // A null intent produces no event at all.
                if (null != data) {
                    val result = data.getParcelableExtra(Review.decodeString("")) as WidgetResult?
                    if (null == result) {
                        onCancelled()
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // cancelled
                        if (null != result.exception && null != result.exception.exceptionType) {
                            when (result.exception.exceptionType) {
                                WidgetExceptionType.Timeout -> {
                                    onTimeout()
                                }
                                WidgetExceptionType.HardwareError -> {
                                    onHardwareError()
                                }
                                WidgetExceptionType.StoppedManually -> {
                                    // 사용자가 직접 중단한 경우 이벤트 없음
                                }
                                else -> {
                                    onCancelled()
                                }
                            }
                        }
                    } else {
                        // Any result code other than RESULT_CANCELED counts as success.
                        handleWidgetResult(result)
                    }
                }
            }
        }
    }

    /**
     * 셀피캠 결과 저장
     * - BestImage, BestImageCropped, Template 을 저장
     */
    private fun handleWidgetResult(result: WidgetResult) {
        val bestImage = result.bestImage.image
        val bestImageCropped = result.bestImageCropped.image

        // The cropped image is used twice, for the JPEG and for the crop template. The full image
        // is used only for the template that is sent in the event. A null image makes the !! throw
        // before anything is stored.
        val jpegCropBase64 = this.toJpegBase64(bestImageCropped!!)
        val templateBase64 = this.toTemplateBase64(bestImage!!)
        val templateCropBase64 = this.toTemplateBase64(bestImageCropped)

        LinkData.setData(KEY_LIVENESS_PHOTO, jpegCropBase64)
        LinkData.setData(KEY_LIVENESS_FEATURE, templateBase64)
        LinkData.setData(KEY_LIVENESS_CROP_FEATURE, templateCropBase64)

        triggerEvent("", ReviewButton.decodeText(""), templateBase64)
    }

    /**
     * 타임아웃
     */
    private fun onTimeout() {
        triggerEvent("", Review.decodeString(""), "")
    }

    /**
     * 사용자 취소
     */
    private fun onCancelled() {
        triggerEvent("", ReviewButton.decodeText(""), "")
    }

    /**
     * 하드웨어 오류
     */
    private fun onHardwareError() {
        triggerEvent("", Review.decodeString(""), "")
    }

    /**
     * Bitmap to Template Base64 String
     */
    private fun toTemplateBase64(bitmap: Bitmap): String {
        val raw = WidgetConfiguration.generateTemplateRawFromBitmap(bitmap)
        // NO_WRAP keeps the template on one line, unlike toBase64, whose DEFAULT flag inserts line
        // breaks.
        val base64 = Base64.encodeToString(raw, Base64.NO_WRAP)
        return base64
    }

    /**
     * Bitmap to Jpeg Base64 String
     */
    private fun toJpegBase64(bitmap: Bitmap): String? {
        try {
            val scaledBitmap = scaleBitmap(bitmap)
            // Quality steps down by 1 from 100 until the JPEG is under 100 * 1024 = 102400 bytes,
            // and the first such size is returned. If even quality 1 is too large, the loop ends
            // and an empty string is returned. An exception returns null.
            var i = 100
            while (i > 0) {
                val outputStream = ByteArrayOutputStream()
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, i, outputStream)
                outputStream.flush()
                if (100 * 1024 > outputStream.size()) {
                    val bs = outputStream.toByteArray()
                    val encodeToString = toBase64(bs)
                    outputStream.close()
                    return encodeToString
                }
                i -= 1
                outputStream.reset()
                outputStream.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return ""
    }

    /**
     * Bitmap 을 850px 로 제한
     */
    private fun scaleBitmap(bitmap: Bitmap): Bitmap {
        return if (bitmap.width > 850) {
            // Keeps the aspect ratio with integer division, for example 1700x1200 becomes 850 x
            // (850*1200/1700) = 850x600. Images 850 px wide or narrower are returned as they are.
            val newHeight = 850 * bitmap.height / bitmap.width
            Bitmap.createScaledBitmap(bitmap, 850, newHeight, true)
        } else {
            bitmap
        }
    }

    private fun toBase64(bs: ByteArray): String {
        return Base64.encodeToString(bs, Base64.DEFAULT)
    }

    override fun destroy() {
        super.destroy()
        // Stored liveness and compare entries do not outlive the form.
        clearLinkData()
    }
}
