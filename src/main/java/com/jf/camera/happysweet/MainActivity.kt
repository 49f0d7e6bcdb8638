package com.jf.camera.happysweet

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jf.camera.happysweet.ui.base.YTBaseActivity
import com.jf.camera.happysweet.ui.calculator.FSCalculatorFragment
import com.jf.camera.happysweet.ui.home.YTHomeFragment
import com.jf.camera.happysweet.ui.mortgage.YTMortgageFragment

/**
 * The launcher: three tabs, home, calculator and mortgage, each fragment created on its first
 * visit and then shown or hidden.
 */
class MainActivity : YTBaseActivity() {
    private val tabIds = intArrayOf(R.id.tab_home, R.id.tab_calculator, R.id.tab_mortgage)
    private val fragments = arrayOfNulls<Fragment>(3)

    override fun setLayoutId() = R.layout.activity_main

    // initV makes the tab fragments anew, so after a recreation the fragment manager brings back
    // none of the old ones (the science page's keypads can't be brought back at all).
    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(null)

    override fun initV(savedInstanceState: Bundle?) {
        tabIds.forEachIndexed { index, id -> findViewById<TextView>(id).setOnClickListener { selectTab(index) } }
        selectTab(0)
    }

    override fun initD() {
    }

    private fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { if (it != null) transaction.hide(it) }
        val fragment = fragments[index] ?: when (index) {
            0 -> YTHomeFragment()
            1 -> FSCalculatorFragment()
            else -> YTMortgageFragment()
        }.also {
            fragments[index] = it
            transaction.add(R.id.main_container, it)
        }
        transaction.show(fragment).commit()
        tabIds.forEachIndexed { i, id -> findViewById<TextView>(id).isSelected = i == index }
    }
}
