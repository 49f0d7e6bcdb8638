/*
 * Shows a mortgage calculator with three input pages in a ViewPager: commercial loan,
 * provident-fund loan and a combination of the two. Three radio buttons in a header and page
 * swipes stay in step: tapping a button moves the pager, and selecting a page restyles the header
 * through the matching updateMortgageRadio method. Each page has its own repayment-method radio
 * group, which writes a label into way1, way2 or way3. Each page's start button also runs a chain
 * of checks on the text fields. The first failing check shows a toast, and if every check passes
 * the inputs are packed into a YTMortgage and handed to YTMortgageResultActivity.
 */
package com.jf.camera.happysweet.ui.mortgage

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseFragment
import com.jf.camera.happysweet.util.YTRxUtils
import com.jf.camera.happysweet.util.YTStatusBarUtil

import kotlinx.android.synthetic.main.fragment_mortgage.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import lib.helper.ui.ext.activity.runWithCallback

class YTMortgageFragment : YTBaseFragment() {

    /**
     * Underline shown under whichever header button is active; one instance is moved between the
     * three buttons, so at most one shows it at a time.
     */
    private var drawable: Drawable?=null
    /**
     * Inflated page views, kept for the fragment's life so each page's listeners and typed text
     * survive paging; tab02 and tab03 follow the same pattern.
     */
    private var tab01:View?=null
    private var tab02:View?=null
    private var tab03:View?=null

    /**
     * Backing list for the pager adapter; index 0, 1 and 2 must line up with the header buttons
     * and with the positions used in onPageSelected.
     */
    private val mViews = mutableListOf<View>()
    private var mAdapter: PagerAdapter? = null
    /**
     * Repayment-method label per page, sent as-is as YTMortgage's first argument; until the user
     * picks the right-hand option, the first label is what is sent.
     */
    private var way1:String="等额本息"
    private var way2:String="等额本息"
    private var way3:String="等额本息"

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mortgage
    }

    override fun initFData() {
        viewPager.currentItem = 0
    }

    @SuppressLint("ResourceAsColor")
    override fun initFView() {
        YTStatusBarUtil.setPaddingSmart(requireContext(), rl_mortgage_top)
        YTStatusBarUtil.darkMode(requireActivity(), isFontColorBlack = true)
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so bounds
        // are set here to its minimum size or the underline would not appear.
        drawable = resources.getDrawable(R.drawable.ic_tab_underline_28, null)
        drawable?.apply {
            val w = minimumWidth
            val h = minimumHeight
            setBounds(0, 0, w, h)
        }
        // Tap path: move the pager and restyle the header directly; runWithCallback receives an
        // empty block before each switch.
        mortgage_radio_group.onCheckedChange { _, checkedId ->
            when (checkedId) {
                R.id.mortgage_radio_one -> {
                    requireActivity().runWithCallback {  }
                    viewPager.currentItem = 0
                    updateMortgageRadioOne()
                }
                R.id.mortgage_radio_two -> {
                    requireActivity().runWithCallback {  }
                    viewPager.currentItem = 1
                    updateMortgageRadioTwo()
                }
                R.id.mortgage_radio_three -> {
                    requireActivity().runWithCallback {  }
                    viewPager.currentItem = 2
                    updateMortgageRadioThree()
                }
            }
        }
        // The three pages are inflated once here rather than by the adapter, so the same View
        // objects are reused every time a page is shown again.
        val inflater:LayoutInflater= LayoutInflater.from(requireContext())
        tab01=inflater.inflate(R.layout.mortgage_tab01,null)
        tab02=inflater.inflate(R.layout.mortgage_tab02,null)
        tab03=inflater.inflate(R.layout.mortgage_tab03,null)
        // Only the two known button ids change the label; any other checked id leaves the previous
        // value in place.
        tab01!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.mortgage_way_left -> way1="等额本息"
                R.id.mortgage_way_right -> way1="等额本金"
            }
        }
        tab02!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.mortgage_way_left -> way2="等额本息"
                R.id.mortgage_way_right -> way2="等额本金"
            }
        }
        tab03!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.mortgage_way_left -> way3="等额本息"
                R.id.mortgage_way_right -> way3="等额本金"
            }
        }
        // The start button's clicks reach onEventClick through YTRxUtils.doubleClick, and each
        // pass runs the checks below in order.
        YTRxUtils.doubleClick(tab01!!.findViewById(R.id.bt_start_1),object: YTRxUtils.OnEvent {
            override fun onEventClick() {
                if (tab01!!.findViewById<EditText>(R.id.commercial_mortgage_num).text.toString().isEmpty()) {
                    Toast.makeText(requireContext(),"请输入贷款金额！",Toast.LENGTH_SHORT).show()
                } else if (tab01!!.findViewById<EditText>(R.id.commercial_mortgage_rate).text.toString().isEmpty()) {
                    Toast.makeText(requireContext(),"请输入利率！",Toast.LENGTH_SHORT).show()
                } else if (tab01!!.findViewById<EditText>(R.id.commercial_mortgage_years).text.toString().isEmpty() || tab01!!.findViewById<EditText>(R.id.commercial_mortgage_years).text.toString()=="0") {
                    Toast.makeText(requireContext(),"请输入贷款年限！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab01!!.findViewById<EditText>(R.id.commercial_mortgage_num).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab01!!.findViewById<EditText>(R.id.commercial_mortgage_rate).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab01!!.findViewById<EditText>(R.id.commercial_mortgage_years).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (tab01!!.findViewById<EditText>(R.id.commercial_mortgage_num).text.toString().toDouble() > 9999.0) {
                    Toast.makeText(requireContext(), "贷款金额最高为9999w元！",Toast.LENGTH_SHORT).show()
                } else if (tab01!!.findViewById<EditText>(R.id.commercial_mortgage_num).text.toString().toDouble()<1) {
                    Toast.makeText(requireContext(), "贷款金额最低为1w元！",Toast.LENGTH_SHORT).show()
                } else if (tab01!!.findViewById<EditText>(R.id.commercial_mortgage_years).text.toString().toInt()>30) {
                    Toast.makeText(requireContext(), "贷款期限最高为30年！",Toast.LENGTH_SHORT).show()
                } else {
                    // Amount and rate go in as the second and third positional arguments, and the
                    // term goes in by name; all values are passed as the raw field text, not as
                    // parsed numbers.
                    val commercialMortgage=YTMortgage(way1,tab01!!.findViewById<EditText>(R.id.commercial_mortgage_num).text.toString(),tab01!!.findViewById<EditText>(R.id.commercial_mortgage_rate).text.toString(),years = tab01!!.findViewById<EditText>(R.id.commercial_mortgage_years).text.toString())
                    toActivityResult(commercialMortgage)
                }
            }
        })
        // Provident-fund page: the same chain as the commercial page, but with its own field ids
        // and a lower amount cap.
        YTRxUtils.doubleClick(tab02!!.findViewById(R.id.bt_start_2),object: YTRxUtils.OnEvent {
            override fun onEventClick() {
                if (tab02!!.findViewById<EditText>(R.id.common_mortgage_num).text.toString().isEmpty()) {
                    Toast.makeText(requireContext(),"请输入贷款金额！",Toast.LENGTH_SHORT).show()
                } else if (tab02!!.findViewById<EditText>(R.id.common_mortgage_rate).text.toString().isEmpty()) {
                    Toast.makeText(requireContext(),"请输入利率！",Toast.LENGTH_SHORT).show()
                } else if (tab02!!.findViewById<EditText>(R.id.common_mortgage_years).text.toString().isEmpty() || tab02!!.findViewById<EditText>(R.id.common_mortgage_years).text.toString()=="0") {
                    Toast.makeText(requireContext(),"请输入贷款年限！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab02!!.findViewById<EditText>(R.id.common_mortgage_num).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab02!!.findViewById<EditText>(R.id.common_mortgage_rate).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab02!!.findViewById<EditText>(R.id.common_mortgage_years).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (tab02!!.findViewById<EditText>(R.id.common_mortgage_num).text.toString().toDouble() > 100.0) {
                    Toast.makeText(requireContext(), "公积金贷款金额最高为100w元！",Toast.LENGTH_SHORT).show()
                } else if (tab02!!.findViewById<EditText>(R.id.common_mortgage_num).text.toString().toDouble()<1) {
                    Toast.makeText(requireContext(), "公积金贷款金额最低为1w元！",Toast.LENGTH_SHORT).show()
                } else if (tab02!!.findViewById<EditText>(R.id.common_mortgage_years).text.toString().toInt()>30) {
                    Toast.makeText(requireContext(), "贷款期限最高为30年！",Toast.LENGTH_SHORT).show()
                } else {
                    // Named arguments place these values in commonNum and commonRate, leaving the
                    // commercial slots to YTMortgage's defaults.
                    val commonMortgage=YTMortgage(way2,commonNum = tab02!!.findViewById<EditText>(R.id.common_mortgage_num).text.toString(),commonRate = tab02!!.findViewById<EditText>(R.id.common_mortgage_rate).text.toString(),years = tab02!!.findViewById<EditText>(R.id.common_mortgage_years).text.toString())
                    toActivityResult(commonMortgage)
                }
            }
        })
        // Combined page: all five fields are checked for emptiness before any is checked by
        // CheckNum. Then each amount gets its own range, so both the commercial and the
        // provident-fund limits must hold.
        YTRxUtils.doubleClick(tab03!!.findViewById(R.id.bt_start_3),object: YTRxUtils.OnEvent {
            override fun onEventClick() {
                if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_commercial_num).text.toString().isEmpty()) {
                    Toast.makeText(requireContext(),"请输入商业贷款金额！",Toast.LENGTH_SHORT).show()
                } else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_commercial_rate).text.toString().isEmpty()) {
                    Toast.makeText(requireContext(),"请输入商业贷款利率！",Toast.LENGTH_SHORT).show()
                } else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_common_num).text.toString().isEmpty()) {
                    Toast.makeText(requireContext(),"请输入公积金贷款金额！",Toast.LENGTH_SHORT).show()
                } else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_common_rate).text.toString().isEmpty()) {
                    Toast.makeText(requireContext(),"请输入公积金贷款利率！",Toast.LENGTH_SHORT).show()
                } else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_years).text.toString().isEmpty() || tab03!!.findViewById<EditText>(R.id.combine_mortgage_years).text.toString()=="0") {
                    Toast.makeText(requireContext(),"请输入贷款年限！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.combine_mortgage_commercial_num).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.combine_mortgage_commercial_rate).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.combine_mortgage_common_num).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.combine_mortgage_common_rate).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                } else if (!CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.combine_mortgage_years).text.toString())) {
                    Toast.makeText(requireContext(),"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                }
                else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_commercial_num).text.toString().toDouble() > 9999.0) {
                    Toast.makeText(requireContext(), "商业贷款金额最高为9999w元！",Toast.LENGTH_SHORT).show()
                } else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_commercial_num).text.toString().toDouble() <1) {
                    Toast.makeText(requireContext(), "商业贷款金额最低为1w元！",Toast.LENGTH_SHORT).show()
                } else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_common_num).text.toString().toDouble() > 100.0) {
                    Toast.makeText(requireContext(), "公积金贷款金额最高为100w元！",Toast.LENGTH_SHORT).show()
                } else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_common_num).text.toString().toDouble()<1) {
                    Toast.makeText(requireContext(), "公积金贷款金额最低为1w元！",Toast.LENGTH_SHORT).show()
                } else if (tab03!!.findViewById<EditText>(R.id.combine_mortgage_years).text.toString().toInt()>30) {
                    Toast.makeText(requireContext(), "贷款期限最多30年！",Toast.LENGTH_SHORT).show()
                }
                else {
                    // Five positional arguments in the order commercial amount, commercial rate,
                    // fund amount, fund rate, term; reordering the fields would silently swap
                    // values.
                    val combineMortgage=YTMortgage(way3,tab03!!.findViewById<EditText>(R.id.combine_mortgage_commercial_num).text.toString(),tab03!!.findViewById<EditText>(R.id.combine_mortgage_commercial_rate).text.toString(),tab03!!.findViewById<EditText>(R.id.combine_mortgage_common_num).text.toString(),tab03!!.findViewById<EditText>(R.id.combine_mortgage_common_rate).text.toString(),tab03!!.findViewById<EditText>(R.id.combine_mortgage_years).text.toString())
                    toActivityResult(combineMortgage)
                }
            }
        })
        // Insertion order sets page positions: commercial at 0, provident fund at 1, combined at
        // 2.
        mViews.add(tab01!!)
        mViews.add(tab02!!)
        mViews.add(tab03!!)
        // The adapter never creates views, only attaches and detaches the prebuilt ones, so a
        // page's state is kept when the pager drops it and adds it back.
        mAdapter=object :PagerAdapter(){
            override fun getCount(): Int {
                return mViews.size
            }

            // The key returned by instantiateItem is the view itself, so identity with the page
            // view is the match.
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view==`object`
            }

            // Adds the stored view as-is; it must not already have a parent, which holds because
            // destroyItem removes it before it can be added again.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view:View=mViews[position]
                container.addView(view)
                return view
            }

            // Removes by position from mViews rather than using the passed object; both refer to
            // the same view.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mViews[position])
            }

        }
        viewPager.adapter=mAdapter
        // Only onPageSelected does work; the scroll callbacks are empty.
        viewPager.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Reads the pager's current item instead of the callback argument; both give the
                // page index 0 to 2.
                val position=viewPager.currentItem
                when (position) {
                    0 -> {
                        updateMortgageRadioOne()
                    }
                    1 -> {
                        updateMortgageRadioTwo()
                    }
                    2 -> {
                        updateMortgageRadioThree()
                    }
                }
            }

        })
    }

    /**
     * Sole exit to the result screen; the YTMortgage is handed to
     * YTMortgageResultActivity.actionStart together with the hosting activity.
     */
    private fun toActivityResult(mortgage: YTMortgage) {
        YTMortgageResultActivity.actionStart(requireActivity(),mortgage)
    }

    /**
     * Swipe path ends here as well: checking the button keeps the RadioGroup in step with the
     * page. The active button is bold, uses the title color and gets the underline, while the
     * other two are cleared.
     */
    private fun updateMortgageRadioOne() {
        mortgage_radio_one.isSelected = true
        mortgage_radio_one.isChecked=true
        mortgage_radio_one.setTextColor(requireActivity().getColor(R.color.app_color_title))
        mortgage_radio_two.setTextColor(requireActivity().getColor(R.color.app_color_title_dpnotlight))
        mortgage_radio_three.setTextColor(requireActivity().getColor(R.color.app_color_title_dpnotlight))
        mortgage_radio_one.setTypeface(null,Typeface.BOLD)
        mortgage_radio_two.setTypeface(null,Typeface.NORMAL)
        mortgage_radio_three.setTypeface(null,Typeface.NORMAL)
        // Clearing the other two buttons' bottom drawable matters because the same drawable object
        // is shared.
        mortgage_radio_one.setCompoundDrawables(null, null, null, drawable)
        mortgage_radio_two.setCompoundDrawables(null, null, null, null)
        mortgage_radio_three.setCompoundDrawables(null, null, null, null)
    }

    /**
     * Mirror of updateMortgageRadioOne with button two active; all three methods must be changed
     * together to keep header styling consistent.
     */
    private fun updateMortgageRadioTwo() {
        mortgage_radio_two.isSelected = true
        mortgage_radio_two.isChecked=true
        mortgage_radio_two.setTextColor(requireActivity().getColor(R.color.app_color_title))
        mortgage_radio_one.setTextColor(requireActivity().getColor(R.color.app_color_title_dpnotlight))
        mortgage_radio_three.setTextColor(requireActivity().getColor(R.color.app_color_title_dpnotlight))
        mortgage_radio_two.setTypeface(null,Typeface.BOLD)
        mortgage_radio_one.setTypeface(null,Typeface.NORMAL)
        mortgage_radio_three.setTypeface(null,Typeface.NORMAL)
        mortgage_radio_two.setCompoundDrawables(null, null, null, drawable)
        mortgage_radio_one.setCompoundDrawables(null, null, null, null)
        mortgage_radio_three.setCompoundDrawables(null, null, null, null)
    }

    /**
     * Mirror of updateMortgageRadioOne with button three active.
     */
    private fun updateMortgageRadioThree() {
        mortgage_radio_three.isSelected = true
        mortgage_radio_three.isChecked=true
        mortgage_radio_three.setTextColor(requireActivity().getColor(R.color.app_color_title))
        mortgage_radio_one.setTextColor(requireActivity().getColor(R.color.app_color_title_dpnotlight))
        mortgage_radio_two.setTextColor(requireActivity().getColor(R.color.app_color_title_dpnotlight))
        mortgage_radio_three.setTypeface(null,Typeface.BOLD)
        mortgage_radio_one.setTypeface(null,Typeface.NORMAL)
        mortgage_radio_two.setTypeface(null,Typeface.NORMAL)
        mortgage_radio_three.setCompoundDrawables(null, null, null, drawable)
        mortgage_radio_one.setCompoundDrawables(null, null, null, null)
        mortgage_radio_two.setCompoundDrawables(null, null, null, null)
    }

    /**
     * Adds nothing beyond the base class's onResume.
     */
    override fun onResume() {
        super.onResume()

    }

}
