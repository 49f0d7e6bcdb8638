package com.jf.camera.happysweet.util

import android.app.Activity
import android.content.Context
import android.view.View

object YTStatusBarUtil {

    /**
     * Pads a top bar by the status bar height, so its content stays below the status bar.
     */
    fun setPaddingSmart(context: Context, view: View?) {
        if (view == null) return
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Dark status bar icons on a light background when isFontColorBlack, light icons otherwise.
     */
    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, isFontColorBlack: Boolean) {
        activity.window.decorView.systemUiVisibility =
            if (isFontColorBlack) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_VISIBLE
    }
}
