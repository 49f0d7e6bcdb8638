/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel.
 */
package com.jf.camera.happysweet.util

import android.content.res.Resources

object YTSizeUtils {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
