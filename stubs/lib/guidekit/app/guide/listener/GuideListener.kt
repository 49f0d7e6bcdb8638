// Stand-in for the guide library (not served): told when the guide shows and when it is removed.
package lib.guidekit.app.guide.listener

import lib.guidekit.app.guide.core.GuideController

interface GuideListener {
    fun onShowed(controller: GuideController?)

    fun onRemoved(controller: GuideController?)
}
