/*
 * Reads and writes Boolean flags in the private "yt_sp" preferences; getInstance builds a new
 * wrapper on each call, but every wrapper opens the same named file.
 */
package com.jf.camera.happysweet.util

import android.content.Context
import com.jf.camera.happysweet.App

/**
 * Flags kept in SharedPreferences.
 */
class YTSPUtils private constructor() {
    private val prefs = App.instance.getSharedPreferences("yt_sp", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    companion object {
        fun getInstance() = YTSPUtils()
    }
}
