package com.jf.camera.happysweet.ui.mortgage

object CheckNum {
    /** A plain decimal number such as "100", "4.9" or ".5". */
    fun isNumber(text: String): Boolean = text.matches(Regex("\\d+\\.?\\d*|\\.\\d+"))
}
