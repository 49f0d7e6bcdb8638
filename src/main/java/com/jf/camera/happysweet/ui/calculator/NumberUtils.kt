package com.jf.camera.happysweet.ui.calculator

object NumberUtils {
    /** A decimal number, optionally signed, such as "12", "-3.5" or "12.". */
    fun isNumber(text: String): Boolean = text.matches(Regex("-?(\\d+\\.?\\d*|\\.\\d+)"))
}
