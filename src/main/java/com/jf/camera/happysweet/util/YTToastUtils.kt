/*
 * Shows a short toast built with the application instance as context.
 */
package com.jf.camera.happysweet.util

import android.widget.Toast
import com.jf.camera.happysweet.App

object YTToastUtils {
    fun showShort(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
}
