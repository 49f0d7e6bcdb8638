// Stand-in for the guide library (not served): one layer of a guide, a layout and the ids in it
// that move on to the next layer.
package lib.guidekit.app.guide.model

import android.view.View
import lib.guidekit.app.guide.core.GuideController

class GuideLayer private constructor() {
    var layoutRes = 0
        private set
    var nextIds = IntArray(0)
        private set
    var cancelable = true
        private set
    var onLayoutInflated: ((View?, GuideController?) -> Unit)? = null
        private set

    fun setLayout(layout: Int, vararg ids: Int) = apply {
        layoutRes = layout
        nextIds = ids
    }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setOnLayoutInflated(listener: (View?, GuideController?) -> Unit) = apply { onLayoutInflated = listener }

    companion object {
        fun newInstance() = GuideLayer()
    }
}
