/*
 * Pages a fixed fragment list through FragmentPagerAdapter. The page count is the list size and
 * position n returns the list's nth fragment, so page order follows the list.
 */
package com.jf.camera.happysweet.ui.calculator

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyAdapter(var mContext: Context, fm: FragmentManager,var fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
