package com.jf.camera.happysweet.ui.translation

/** A language of the translation list: its display name and its code. */
data class YTTranslationBean(val name: String, val code: String)
