/*
 * Shows the settings layout, pads its top bar by the status bar height and closes when the back
 * icon is tapped; initD loads nothing.
 */
package com.jf.camera.happysweet.ui.mine

import android.os.Bundle
import android.view.View
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseActivity
import com.jf.camera.happysweet.util.YTStatusBarUtil

/** The settings screen: a titled page with a back button. */
class YTSettingActivity : YTBaseActivity() {

    override fun setLayoutId() = R.layout.activity_setting

    override fun initV(savedInstanceState: Bundle?) {
        YTStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_setting_top))
        findViewById<View>(R.id.iv_setting_back).setOnClickListener { finish() }
    }

    override fun initD() {
    }
}
