package com.jf.camera.happysweet.util

import android.os.SystemClock
import android.view.View

object YTRxUtils {
    private const val INTERVAL = 500L

    /**
     * A click listener that ignores a second tap within INTERVAL milliseconds of the last one.
     */
    fun doubleClick(view: View?, onEvent: OnEvent) {
        var lastClick = 0L
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick != 0L && now - lastClick < INTERVAL) return@setOnClickListener
            lastClick = now
            onEvent.onEventClick()
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
