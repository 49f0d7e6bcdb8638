/*
 * Hosts the basic and science calculators in calculator_container and switches between them with
 * two tabs. Each calculator fragment is created and added on its first selection and afterwards
 * only shown or hidden. A select call always hides both fragments, resets both tabs, then shows
 * and marks one. The starting tab comes from AppConstant.getInstance().science when the view is
 * set up. Transactions go through the activity's supportFragmentManager rather than this
 * fragment's child manager.
 */
package com.jf.camera.happysweet.ui.calculator

import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseFragment
import com.jf.camera.happysweet.util.YTStatusBarUtil

class FSCalculatorFragment : YTBaseFragment() {

    override fun setLayoutResId(): Int {
        return 2131427394
    }

    override fun initFView() {
        YTStatusBarUtil.setPaddingSmart(requireActivity(),requireView().findViewById<LinearLayout>(R.id.ll_basic_top))
        setDefaultFragment()
        // 显示"基础"界面
        requireView().findViewById<TextView>(R.id.tv_basic).setOnClickListener {
            // Tapping the tab that is already selected does nothing, so no transaction is
            // committed for a fragment that is already on screen.
            if (requireView().findViewById<TextView>(R.id.tv_basic).isSelected) return@setOnClickListener
            selectBasic()
        }
        // 显示"科学"界面
        requireView().findViewById<TextView>(R.id.tv_science).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.tv_science).isSelected) return@setOnClickListener
            selectScience()
        }
    }

    override fun initFData() {

    }

    /**
     * Both stay null until their tab is first chosen and are then kept, which lets show() reuse
     * the existing fragment and its layout.
     */
    private var basicCalcFragment: BasicCalcFragment? = null
    private var scienceCalcFragment: ScienceCalcFragment? = null

    // ================ Functions handling displaying fragments ================

    /**
     * 用 transaction.show() 而不是每次都用 transaction.replace(),
     * 这样的话，Fragment 第一次创建后不会被销毁，可以保存布局，加快速度
     *
     * 需要注意的是自己要手动地及时处理 hideFragment ，否则多个Fragment可能重叠
     *
     * @param transaction
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (basicCalcFragment != null) transaction.hide(basicCalcFragment!!)
        if (scienceCalcFragment != null) transaction.hide(scienceCalcFragment!!)
    }

    /**
     * 显示“基础计算界面”
     */
    private fun selectBasic() {
        val fragmentManager = activity!!.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        hideFragment(transaction)
        // Clears selection and colour on both tabs before one is re-marked below, so only the
        // chosen tab ends up selected.
        updateDefault()
        if (basicCalcFragment == null) {
            basicCalcFragment = BasicCalcFragment()
            transaction.add(R.id.calculator_container, basicCalcFragment!!)
        } else {
            transaction.show(basicCalcFragment!!)
        }
        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(2131034167))
        requireView().findViewById<TextView>(R.id.tv_basic).setSelected(true)
        transaction.commit()
    }

    /**
     * 显示“科学计算界面”
     */
    private fun selectScience() {
        val fragmentManager = activity!!.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        hideFragment(transaction)
        updateDefault()
        if (scienceCalcFragment == null) {
            scienceCalcFragment = ScienceCalcFragment()
            transaction.add(R.id.calculator_container, scienceCalcFragment!!)
        } else {
            transaction.show(scienceCalcFragment!!)
        }
        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(2131034167))
        requireView().findViewById<TextView>(R.id.tv_science).setSelected(true)
        transaction.commit()
    }

    /**
     * Sets both tabs to unselected with the same colour resource; the select methods then give the
     * chosen tab a different one.
     */
    private fun updateDefault() {
        requireView().findViewById<TextView>(R.id.tv_basic).setSelected(false)
        requireView().findViewById<TextView>(R.id.tv_science).setSelected(false)
        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(2131034173))
        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(2131034173))

    }

    /**
     * Picks science when the shared flag is set and basic otherwise; calling it again hides the
     * current calculator and shows the chosen one.
     */
    fun setDefaultFragment() {
        if (AppConstant.getInstance().science) {
            selectScience()
        } else {
            selectBasic()
        }
    }
}
