package com.jf.camera.happysweet.ui.mortgage

import java.io.Serializable

/**
 * A loan as typed on the mortgage pages: amounts in 万元, yearly rates in percent, years; a field
 * of the loan kind not on the page stays "".
 */
data class YTMortgage(
    val way: String,
    val commercialNum: String = "",
    val commercialRate: String = "",
    val commonNum: String = "",
    val commonRate: String = "",
    val years: String = ""
) : Serializable
