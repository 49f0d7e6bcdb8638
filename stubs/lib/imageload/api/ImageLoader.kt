// Stand-in for the image loading library (not served): loads a drawable resource into an ImageView.
package lib.imageload.api

import android.app.Activity
import android.widget.ImageView

class ImageLoader private constructor(private val activity: Activity) {
    private var resId = 0

    fun load(resId: Int) = apply { this.resId = resId }

    fun into(imageView: ImageView) = imageView.setImageDrawable(activity.getDrawable(resId))

    companion object {
        fun with(activity: Activity) = ImageLoader(activity)
    }
}
