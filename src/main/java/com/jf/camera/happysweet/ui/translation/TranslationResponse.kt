package com.jf.camera.happysweet.ui.translation

/** The translation server's answer: error_code "0" with the data, or the error. */
data class TranslationResponse(val error_code: String, val error_msg: String, val data: Data?) {
    /** The languages and the source and translated text of the picture. */
    data class Data(val from: String, val to: String, val sumSrc: String, val sumDst: String)
}
