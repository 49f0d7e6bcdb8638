package com.jf.camera.happysweet.ui.calculator

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A window of the given layout, as wide as the screen and of the given height; the inflated view
 * is handed to the callback.
 */
class CommonPoPWindow(activity: Activity, callback: PopCallback, layoutRes: Int, height: Int) : PopupWindow() {

    init {
        val view = LayoutInflater.from(activity).inflate(layoutRes, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = height
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        callback.getPopWindowChildView(view)
    }

    interface PopCallback {
        fun getPopWindowChildView(popView: View?)
    }
}
