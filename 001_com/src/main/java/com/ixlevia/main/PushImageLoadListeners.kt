package com.ixlevia.main

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import kotlin.jvm.internal.Ref
import org.json.JSONObject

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
    val last = synchronized(pendingLoads) { --pendingLoads.element <= 0 }
    if (last) {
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
    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) =
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        bigPicture.element = loadedImage
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)
    }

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
    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) =
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        largeIcon.element = loadedImage
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) =
        loadFinished(pendingLoads, bigPicture, largeIcon, context, msgObj, locale)
}
