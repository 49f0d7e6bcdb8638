package com.jf.camera.happysweet.ui.huoshan

/** The result field of a visual API request, or its failure. */
interface YTHSCallBack {
    fun finish(result: String)

    fun error()
}
