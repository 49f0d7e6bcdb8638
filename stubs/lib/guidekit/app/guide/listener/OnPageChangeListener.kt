// Stand-in for the guide library (not served): told the index of each layer shown after the first.
package lib.guidekit.app.guide.listener

interface OnPageChangeListener {
    fun onPageChanged(i: Int)
}
