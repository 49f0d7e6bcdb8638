/*
 * Runs the scientific calculator screen: it hosts two keypad pages in a ViewPager, sends every key
 * press to one shared SciencePresenter, and shows what the presenter reports back. Digit and
 * operator keys first cancel any pending spoken playback, then call onDigitBtnClicked or onClean.
 * The presenter answers through InputListener callbacks that update the input field and formula
 * line. After each result, the answer is read aloud one character at a time through mHandler and
 * saved to history. The companion flag isCurrentValue is shared by all instances and stops "="
 * from being evaluated twice in a row.
 */
package com.jf.camera.happysweet.ui.calculator

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseFragment
import com.jf.camera.happysweet.util.YTMmkvUtil
import com.jf.camera.happysweet.util.YTSPUtils
import com.jf.camera.happysweet.util.YTSizeUtils
import com.jf.camera.happysweet.util.YTToastUtils

import java.util.ArrayList

import lib.guidekit.app.guide.GuideBuilder
import lib.guidekit.app.guide.core.GuideController
import lib.guidekit.app.guide.listener.GuideListener
import lib.guidekit.app.guide.listener.OnPageChangeListener
import lib.guidekit.app.guide.model.GuideLayer
import org.apache.commons.lang3.StringUtils

/**
 * The fragment listens for clicks on the operator and function keys itself, while digit keys get
 * their own lambdas in initFData.
 */
class ScienceCalcFragment: YTBaseFragment(), View.OnClickListener {
    /**
     * One presenter instance serves this fragment and both keypad pages, so input from any page
     * builds the same expression.
     */
    var presenter = SciencePresenter()
    var myAdapter: MyAdapter? = null
    /**
     * Pages shown by the ViewPager adapter. They are added in initFView, so calling it twice would
     * add the two fragments again.
     */
    var mList: MutableList<Fragment> = ArrayList()
    /**
     * Rebuilt on every history tap; only the latest popup is kept here.
     */
    private var mHistoryPopupWindow: CommonPoPWindow? = null

    /**
     * Both values live in the companion object, so they are shared by every instance of this
     * fragment rather than held per screen.
     */
    companion object {
        var MESSAGEID = 100

        /**
         * 连续输入的判断依据，如果为true则正常连续，否则不能连续输入
         */
        var isCurrentValue = true
    }

    //角度切换
    var angleUnit = "角度制"

    //定义文字转语音
    var integerChinese: String = ""
    /**
     * Index of the character last spoken from integerChinese. -1 means nothing has been spoken
     * yet, because each message adds one before reading.
     */
    var num = -1
    /**
     * Reads integerChinese aloud one character per message. For "-12", the messages speak "-",
     * then "1", then "2", 500 ms apart, and stop once num reaches the length.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGEID) {
                // Drops any queued duplicate, so only one playback chain runs at a time.
                removeMessages(MESSAGEID)
                num += 1
                if (num < integerChinese.length) {
                    SoundVibrationTool.playSound(integerChinese[num].toString())
                    sendEmptyMessageDelayed(MESSAGEID, 500)  //每隔500毫秒播放下一个字
                }
            }
        }
    }

    /**
     * Height passed to the history popup. It stays 0 until the first global layout pass computes
     * it.
     */
    private var popHeight = 0
    override fun setLayoutResId(): Int {
        return 2131427399
    }

    /**
     * These initializers run after mHandler's in declaration order, so both pages receive the
     * already built handler and the shared presenter. Moving them above mHandler would hand them a
     * null handler.
     */
    var firstKindFragment = FirstKindFragment(presenter, mHandler)
    var secondKindFragment = SecondKindFragment(presenter, mHandler)

    /**
     * Wires the ten digit keys, using CalcNumpadLayout.CALCULATOR.buttonIds as a table of at least
     * ten ids, indexed by the digit itself.
     */
    override fun initFData() {
        //初始化数字点击监听
        for (i in 0..9) {
            view!!.findViewById<TextView>(CalcNumpadLayout.CALCULATOR.buttonIds[i]).setOnClickListener {
                //数字点击监听
                isCurrentValue = true
                // A new digit stops the spoken readout of the previous result at once.
                mHandler.removeMessages(MESSAGEID)
                SoundVibrationTool.startSoundAndVibrator(i.toString())
                presenter.onDigitBtnClicked(i.toString()) /*在这里处理了输入的逻辑*/
            }
        }
    }

    /**
     * 功能引导
     */
    private fun showGuide(){
        // Shows the two-layer guide only until the flag is stored as true. That happens only when
        // the second layer's next view is tapped, so leaving by any other route shows the guide
        // again on the next visit.
        val isGuideFirst = YTSPUtils.getInstance().getBoolean("isGuideFirst", false)
        if (isGuideFirst){
            return
        }
        val mGuideBuilder = GuideBuilder.create(this@ScienceCalcFragment)
        mGuideBuilder.setLabel("science")
        mGuideBuilder.setAlwaysShow(true)
        mGuideBuilder.setGuideListener(object : GuideListener {
            override fun onRemoved(controller: GuideController?) {
                Log.e("guide ", "引导层隐藏")
            }

            override fun onShowed(controller: GuideController?) {
                Log.e("guide ", "引导层显示")
            }
        })
        mGuideBuilder.setPageChangeListener(object : OnPageChangeListener {
            override fun onPageChanged(i: Int) {
                Log.e("guide ", "引导页切换：$i")
            }
        })

        // The first layer is registered before the angle layer, so it is shown first.
        val scrollLayer = GuideLayer.newInstance()
        scrollLayer.setLayout(2131427591, 2131231599)
        scrollLayer.setCancelable(false)
        scrollLayer.setOnLayoutInflated { layoutView, _ ->
            val ivLeftScroll: ImageView = layoutView!!.findViewById(R.id.iv_left_scroll)
            val ivRightScroll: ImageView = layoutView.findViewById(R.id.iv_right_scroll)
            Glide.with(activity!!).load(2131493001).into(ivLeftScroll)
            Glide.with(activity!!).load(2131493047).into(ivRightScroll)
        }
        mGuideBuilder.addLayer(scrollLayer)

        var angleLayer = GuideLayer.newInstance()
        angleLayer.setLayout(2131427592)
        angleLayer.setCancelable(false)
        angleLayer.setOnLayoutInflated { layoutView, controller ->
            layoutView!!.apply {
                val ivAngle: ImageView = findViewById(R.id.iv_angle)
                Glide.with(activity!!).load(2131492977).into(ivAngle)
                var tvNext = findViewById<TextView>(2131231599)
                tvNext.setOnClickListener {
                    // Saves the flag before dismissing, so the guide is skipped from then on.
                    YTSPUtils.getInstance().put("isGuideFirst", true)
                    controller?.dismiss()
                }
            }
        }

        mGuideBuilder.addLayer(angleLayer)
        mGuideBuilder.show()
    }

    /**
     * Sets up the pager and the presenter listener, then attaches key listeners and the layout
     * measurement, and finally shows the guide.
     */
    override fun initFView() {
        // Page order in the pager follows insertion order: firstKindFragment first, then
        // secondKindFragment.
        mList.add(firstKindFragment)
        mList.add(secondKindFragment)
        myAdapter = MyAdapter(activity!!, activity!!.supportFragmentManager, mList)
        requireView().findViewById<ViewPager>(R.id.v_pager).adapter = myAdapter

        //设置表达式和结果监听
        presenter.setOnInputListener(object : SciencePresenter.InputListener {
            override fun onCurrentValue(value: String) {
                // The input field's colour changes between live input and a final result; this
                // callback restores the input colour.
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setTextColor(resources.getColor(2131034167))
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setText(value)
            }

            // Handles a final result: it locks "=", schedules speech of the result, and writes a
            // history entry holding the formula and the shown result.
            override fun onEqualResult(value: String?) {
                // Stays false until another key other than copy or history sets it back, so
                // pressing "=" again does nothing.
                isCurrentValue = false
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setTextColor(resources.getColor(2131034160))
                if (value != null && !StringUtils.isEmpty(value)) {
                    var integerPart = value
                    var fraction = ""
                    // Splits at the first "." only when it is not the first character. For
                    // "-1234.5", integerPart is "-1234" and fraction is "5".
                    if (value.indexOf(".") > 0) {
                        integerPart = value.substring(0, value.indexOf("."))
                        fraction = value.substring(value.indexOf(".") + 1)
                    }

                    //16位到千兆
                    var digits = integerPart
                    var negative = ""
                    // With "-1234", digits becomes "1234" and negative becomes "-", so the sign
                    // is placed before the converted integer part.
                    if (integerPart.startsWith("-")) {
                        //去掉负号,在前面再补
                        digits = integerPart.substring(1)
                        negative = "-"
                    }

                    // Only integer parts of up to 16 digits are spoken. For a 17-digit result,
                    // speech is skipped but the history entry is still written.
                    if (digits.length <= 16) {
                        if (TextUtils.isEmpty(fraction)) {
                            integerChinese = if (digits != "0") {
                                negative + MoneyUtil.toChinese(digits)
                            } else {
                                "${negative}0"
                            }
                        } else {
                            integerChinese = if (digits != "0") {
                                "$negative${MoneyUtil.toChinese(digits)}.$fraction"
                            } else {
                                "${negative}0.$fraction"
                            }
                        }
                        // Resetting num and clearing queued messages restarts the readout from the
                        // first character, even when the same result is produced again.
                        if (!TextUtils.isEmpty(integerChinese)) {  //保证在首位显示，重复点击也能开始播放声音
                            num = -1
                            mHandler.removeMessages(MESSAGEID)
                            mHandler.sendEmptyMessageDelayed(MESSAGEID, 500)
                        }
                    }
                    // Reads the stored counter, adds one and saves it before use, so each saved
                    // entry gets the next id.
                    var historyId = YTMmkvUtil.getInt("science_history_id")
                    YTMmkvUtil.set("science_history_id", ++historyId)
                    ScienceHistoryUtils.insertHistory(History(historyId, requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString(), requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString(), System.currentTimeMillis(), false))
                }
            }

            override fun onExpression(value: String) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).text = value
            }

            // Opens the capital-amount dialog for the shown value. Commas are removed first, so
            // "1,234.5" becomes "1234.5", and an empty field counts as "0".
            override fun onFunctionCapital() {
                val input = if (TextUtils.isEmpty(requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString())) {
                    "0"
                } else {
                    requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString().replace(",", "")
                }
                // Rejects non-numeric text, negative values and text starting with "N"; in those
                // cases a toast is shown instead of the dialog.
                if (!NumberUtils.isNumber(input) || input.startsWith("-") || input.startsWith("N")) {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                } else {
                    CapitalDialog(activity!!, input).show()
                }
            }
        })

        // All of these keys go through onClick below.
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<CalcEraseButton>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_π).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_e).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_negate).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_angle).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_history).setOnClickListener(this)

        // A long press opens the angle dialog and returns true, so the normal angle toggle does
        // not also run.
        requireView().findViewById<Button>(R.id.calc_btn_angle).setOnLongClickListener {
            AngleChangeDialog(activity!!).show()
            true
        }

        //计算高度，在popuWindow设置高度
        requireView().findViewById<LinearLayout>(R.id.ll_science_top).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the height is measured only
                // once.
                requireView().findViewById<LinearLayout>(R.id.ll_science_top).viewTreeObserver.removeOnGlobalLayoutListener(this)
                val r = Rect()
                //获取当前界面可视部分
                activity!!.window.decorView.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight = activity!!.windowManager.defaultDisplay.height
                val height = requireView().findViewById<LinearLayout>(R.id.ll_science_top).height
                // The popup fills the screen below the top block, minus a 43 dp margin. For
                // example, with a screen height of 2000, a top block of 800 and a margin of 129
                // px, popHeight is 1071.
                popHeight = screenHeight - height - YTSizeUtils.dp2px(43f)
            }
        })

        showGuide()
    }

    override fun onClick(v: View) {
        // Copy and history leave the playback and the "=" lock alone. "=" stops playback but does
        // not unlock itself, while every other key unlocks it.
        if ((v.id != R.id.calc_btn_copy) && (v.id != R.id.calc_btn_history)) {
            mHandler.removeMessages(MESSAGEID)
            if (v.id != R.id.calc_btn_equal) {
                isCurrentValue = true
            }
        }

        when (v.id) {
            R.id.calc_btn_add -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_add)
                presenter.onDigitBtnClicked("+") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_sub -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_sub)
                presenter.onDigitBtnClicked("-") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_mul -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_mul)
                presenter.onDigitBtnClicked("×") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_div -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_div)
                presenter.onDigitBtnClicked("÷") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_percent -> {
                SoundVibrationTool.startSoundAndVibrator(200000)
                presenter.onDigitBtnClicked("%") /*在这里处理了输入的逻辑*/
            }
            // Returns early while the lock is set, so a repeated "=" neither plays feedback nor
            // asks for a new result.
            R.id.calc_btn_equal -> {
                /*这里是是处理该处的表达式逻辑，输出最后的结果*/
                if (!isCurrentValue) {
                    return
                }
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_equal)
                presenter.onDigitBtnClicked("=") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_erase -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_erase)
                presenter.onClean(presenter.GRADUALLY_CLEAN)
            }
            R.id.calc_btn_clear -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_clear)
                presenter.onClean(presenter.ALL_CLEAN)
            }
            R.id.calc_btn_π -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("π") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_decimal -> {
                SoundVibrationTool.startSoundAndVibrator(".")
                presenter.onDigitBtnClicked(".") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_negate -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("!") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_e -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("e") /*在这里处理了输入的逻辑*/
            }
            R.id.calc_btn_angle -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                // The label toggles between the two texts. If it matches neither, angleUnit keeps its
                // previous value and that value is still sent below.
                if (requireView().findViewById<Button>(R.id.calc_btn_angle).text.equals("角度制")) {
                    requireView().findViewById<Button>(R.id.calc_btn_angle).text = "弧度制"
                    YTToastUtils.showShort("已切换到弧度制")
                    angleUnit = presenter.radians
                } else if (requireView().findViewById<Button>(R.id.calc_btn_angle).text.equals("弧度制")) {
                    requireView().findViewById<Button>(R.id.calc_btn_angle).text = "角度制"
                    YTToastUtils.showShort("已切换到角度制")
                    angleUnit = presenter.degrees
                }
                // The chosen unit is passed as the input token, so the presenter receives it in
                // the same way as a digit or an operator.
                presenter.onDigitBtnClicked(angleUnit)
            }
            R.id.calc_btn_copy -> {
                val shown = requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString()
                // An empty field is copied as "0", so there is always something to copy.
                CopyUtils.toCopy(if (shown.isEmpty()) {
                    "0"
                } else {
                    shown
                })
            }
            R.id.calc_btn_history -> {
                // Uses whatever popHeight holds at tap time, which is 0 if layout has not finished
                // yet.
                mHistoryPopupWindow = HistoryPopUtil.initHistoryPopuWindow(activity!!, popHeight, 1)
                mHistoryPopupWindow?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_science_top))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every queued message, so playback does not continue after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
