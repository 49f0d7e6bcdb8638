package com.jf.camera.happysweet.ui.calculator

import com.jf.camera.happysweet.R

/** The digit keys of a keypad; buttonIds[d] is the key of digit d. */
enum class CalcNumpadLayout(val buttonIds: IntArray) {
    CALCULATOR(
        intArrayOf(
            R.id.calc_btn_0, R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_3, R.id.calc_btn_4,
            R.id.calc_btn_5, R.id.calc_btn_6, R.id.calc_btn_7, R.id.calc_btn_8, R.id.calc_btn_9
        )
    )
}
