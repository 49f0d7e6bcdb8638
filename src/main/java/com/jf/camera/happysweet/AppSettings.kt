package com.jf.camera.happysweet

import java.util.Properties

/**
 * The one place settings are read: server addresses and the keys the sign-in services hand back.
 * A system property happysweet.NAME wins over the default in happysweet.properties.
 */
object AppSettings {
    private val defaults = Properties().apply {
        AppSettings::class.java.getResourceAsStream("/happysweet.properties")?.use { load(it) }
    }

    @JvmStatic
    fun get(name: String): String = System.getProperty("happysweet.$name") ?: defaults.getProperty(name, "")
}
