package com.ixlevia.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Asks the user to rate the app: opens the app's store page (the Play in-app review flow is not
 * in this build), then calls [onDone] whether or not the page could be opened.
 */
class InAppReviewRequester(private val activity: Activity) {

    fun requestReview(onDone: () -> Unit) {
        val page = Uri.parse("market://details?id=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        onDone()
    }
}
