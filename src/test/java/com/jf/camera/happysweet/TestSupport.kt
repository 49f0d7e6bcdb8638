package com.jf.camera.happysweet

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** Starts the stand-in servers and gives the sign-in stand-ins their keys. */
fun startStandIns() {
    System.setProperty("happysweet.appkey", "stand-in-app-key")
    System.setProperty("happysweet.ak", "stand-in-ak")
    System.setProperty("happysweet.sk", "stand-in-sk")
    StandInServer.start()
}

/** Runs the main looper until the condition holds, waiting for work of other threads. */
fun idleUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("condition not met in ${seconds}s", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Every shown text of the window, top to bottom and left to right. */
fun shownTexts(activity: Activity): List<String> {
    val found = mutableListOf<Triple<Int, Int, String>>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) {
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            found.add(Triple(at[1], at[0], view.text.toString()))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return found.sortedWith(compareBy({ it.first }, { it.second })).map { it.third }
}
