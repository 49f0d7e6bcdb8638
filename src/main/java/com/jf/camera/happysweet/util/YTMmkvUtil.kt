/*
 * Wraps the app's private "yt_mmkv" SharedPreferences: the getters return "", 0 or false for unset
 * keys, and each set writes one value with apply, which returns before the write reaches disk. The
 * preferences are looked up again through App.instance on every call.
 */
package com.jf.camera.happysweet.util

import android.content.Context
import android.content.SharedPreferences
import com.jf.camera.happysweet.App

/**
 * Key-value storage of the app, kept in SharedPreferences; an unset string reads as "".
 */
object YTMmkvUtil {
    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("yt_mmkv", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    @JvmStatic
    fun getInt(key: String): Int = prefs.getInt(key, 0)

    @JvmStatic
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    @JvmStatic
    fun set(key: String, value: String) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun set(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
