package com.jf.camera.happysweet.ui.calculator

/** App-wide flags; science says whether the calculator tab opens on the science calculator. */
class AppConstant private constructor() {
    var science = false

    companion object {
        private val instance = AppConstant()

        fun getInstance() = instance
    }
}
