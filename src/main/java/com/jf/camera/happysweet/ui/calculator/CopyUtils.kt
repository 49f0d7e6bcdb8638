/*
 * Copies text to the system clipboard as plain text labelled "calculator", through App.instance,
 * so App.onCreate must have run first.
 */
package com.jf.camera.happysweet.ui.calculator

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.jf.camera.happysweet.App

object CopyUtils {
    /** Puts the text on the system clipboard. */
    fun toCopy(text: String) {
        val clipboard = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("calculator", text))
    }
}
