// Stand-in for the guide library (not served): shows its layers one after another over the
// fragment's screen; a tap on a view named in a layer's setLayout moves on, dismiss removes it.
package lib.guidekit.app.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import lib.guidekit.app.guide.core.GuideController
import lib.guidekit.app.guide.listener.GuideListener
import lib.guidekit.app.guide.listener.OnPageChangeListener
import lib.guidekit.app.guide.model.GuideLayer

class GuideBuilder private constructor(private val fragment: Fragment) : GuideController {
    private var label = ""
    private var alwaysShow = false
    private var guideListener: GuideListener? = null
    private var pageChangeListener: OnPageChangeListener? = null
    private val layers = mutableListOf<GuideLayer>()
    private var overlay: FrameLayout? = null
    private var current = -1

    fun setLabel(label: String) = apply { this.label = label }

    fun setAlwaysShow(alwaysShow: Boolean) = apply { this.alwaysShow = alwaysShow }

    fun setGuideListener(listener: GuideListener) = apply { guideListener = listener }

    fun setPageChangeListener(listener: OnPageChangeListener) = apply { pageChangeListener = listener }

    fun addLayer(layer: GuideLayer) = apply { layers.add(layer) }

    /** Shows the first layer, unless this label was shown before and alwaysShow is off. */
    fun show() {
        val activity = fragment.requireActivity()
        val prefs = activity.getSharedPreferences("guide_kit", Context.MODE_PRIVATE)
        if (layers.isEmpty() || !alwaysShow && prefs.getBoolean(label, false)) return
        prefs.edit().putBoolean(label, true).apply()
        overlay = FrameLayout(activity).apply {
            setBackgroundColor(0xB3000000.toInt())
            isClickable = true
        }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(
            overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        guideListener?.onShowed(this)
        showLayer(0)
    }

    private fun showLayer(index: Int) {
        val overlay = overlay ?: return
        if (index >= layers.size) {
            dismiss()
            return
        }
        current = index
        val layer = layers[index]
        overlay.removeAllViews()
        val view = LayoutInflater.from(overlay.context).inflate(layer.layoutRes, overlay, false)
        overlay.addView(view)
        overlay.setOnClickListener { if (layer.cancelable) showLayer(index + 1) }
        layer.nextIds.forEach { id -> view.findViewById<android.view.View>(id)?.setOnClickListener { showLayer(index + 1) } }
        layer.onLayoutInflated?.invoke(view, this)
        if (index > 0) pageChangeListener?.onPageChanged(index)
    }

    override fun dismiss() {
        val overlay = overlay ?: return
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        this.overlay = null
        guideListener?.onRemoved(this)
    }

    companion object {
        fun create(fragment: Fragment) = GuideBuilder(fragment)
    }
}
