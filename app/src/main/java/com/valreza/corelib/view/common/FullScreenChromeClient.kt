/*
 * Shows a web page's custom view over the whole activity and takes it down again. onShowCustomView
 * wraps the view in a black FullScreenHolder added to the decor view, records the view and
 * callback, sets the orientation block and calls setFullScreen(true), which forces landscape,
 * keeps the screen on and, from Android 11, hides the status and navigation bars. onHideCustomView
 * undoes these steps and restores the orientation saved at show time. customView is non-null only
 * between a show and its matching hide, and both methods use it to decide whether to act.
 */
package com.valreza.corelib.view.common

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.valreza.corelib.shared.data.OrientationBlockRegistry
import com.lanririo.dc

/**
 * 전체화면 custom view
 */
class FullScreenChromeClient(val activity: Activity) : WebChromeClient() {

    /**
     * Starts as the activity's orientation at construction and is overwritten on each show, so
     * hide restores the value from the latest show.
     */
    private var originalOrientation = activity.requestedOrientation

    private var fullScreenHolder: FullScreenHolder? = null
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    /**
     * A second show while one is active is refused by telling the new callback that its view is
     * already hidden. The orientation must be saved before setFullScreen(true) forces landscape;
     * otherwise hide would restore landscape.
     */
    override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        // Save current orientation, to be restored on exit of full screen mode.
        this.originalOrientation = activity.requestedOrientation

        val window = activity.window
        // The decor view is assumed to be a FrameLayout; the cast throws for any other type.
        val decorView = window.decorView as FrameLayout

        // Add custom view to the decor view inside a full screen holder.
        fullScreenHolder = FullScreenHolder(activity).apply {
            // MATCH_PARENT params make the holder and the view fill the decor view, drawn above
            // the existing content.
            addView(view, COVER_SCREEN_PARAMS)
        }
        decorView.addView(fullScreenHolder)

        this.customView = view
        this.customViewCallback = callback

        // 회전 막기
        OrientationBlockRegistry.setBlock(true)
        setFullScreen(true)
        super.onShowCustomView(view, callback)
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java", ReplaceWith("this.onShowCustomView(view, callback)"))
    override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback?) {
        // The requested orientation is ignored; setFullScreen always uses landscape.
        onShowCustomView(view, callback)
    }

    /**
     * Without an active custom view this does nothing, so repeated hides are harmless. The holder
     * is removed before the callback runs, and the orientation is reset last.
     */
    override fun onHideCustomView() {
        if (customView != null) {
            // 회전 막기 해제
            OrientationBlockRegistry.setBlock(false)
            setFullScreen(false)
            val window = activity.window
            val decorView = window.decorView as FrameLayout
            decorView.removeView(fullScreenHolder)
            fullScreenHolder = null
            customView = null
            customViewCallback?.onCustomViewHidden()
            activity.requestedOrientation = originalOrientation
        }
    }

    /**
     * style attribute 처리
     */
    private fun setFullScreen(on: Boolean) {
        // Window attributes only take effect when they are assigned back, which happens below
        // after the flag change.
        val attrs = activity.window.attributes
        if (on) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        } else {
            // Only the keep-screen-on flag is cleared here; the caller restores the orientation.
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
        }
        activity.window.attributes = attrs
        applyWindowInsets(on)
    }

    /**
     * android 11 부터 대응
     */
    private fun applyWindowInsets(hide: Boolean) {
        // Below API 30 the system bars are not changed at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setSystemBarsVisible(hide)
        }
    }

    /**
     * WindowCompat 안 쓰는 방식
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun setSystemBarsVisible(hide: Boolean) {
        val decorView = activity.window.decorView
        // If no insets controller is available, the bars stay as they are.
        val controller = decorView.windowInsetsController ?: return
        // Configure the behavior of the hidden system bars
        val bars = WindowInsets.Type.navigationBars() or WindowInsets.Type.statusBars()
        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (hide) {
            controller.hide(bars)
        } else {
            controller.show(bars)
        }
    }

    companion object {

        val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        /**
         * Touches that reach the holder are consumed because onTouchEvent returns true, so they do
         * not pass through to the content underneath.
         */
        internal class FullScreenHolder(context: Context) : FrameLayout(context) {
            init {
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                dc.`ʏ̏ƌǌ`(event)
                return true
            }
        }
    }
}
