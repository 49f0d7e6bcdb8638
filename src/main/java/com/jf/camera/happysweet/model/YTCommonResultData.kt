package com.jf.camera.happysweet.model

/** The outcome of a repository call: its data, or the message of what failed. */
sealed class YTCommonResultData<out T> {
    data class Success<out T>(val data: T) : YTCommonResultData<T>()

    data class ErrorMessage(val message: String) : YTCommonResultData<Nothing>()
}
