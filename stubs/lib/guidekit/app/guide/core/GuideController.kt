// Stand-in for the guide library (not served): what a layer's callback may do with the guide.
package lib.guidekit.app.guide.core

interface GuideController {
    fun dismiss()
}
