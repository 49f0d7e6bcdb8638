/*
 * Runs a basic calculator screen: number and operator buttons send symbols to a SciencePresenter,
 * and its InputListener callbacks write the expression and current value back into the views. When
 * a result arrives, its integer part is converted with MoneyUtil.toChinese and stored in
 * integerChinese. A main-thread Handler then plays that string one character every 500 ms through
 * SoundVibrationTool, and any new key press cancels the playback. Each result is also saved as a
 * History entry, with an id taken from a counter kept in YTMmkvUtil. The presenter is created in
 * initFView, and every click handler dereferences it with !!, so initFView has to have run before
 * any button is pressed.
 */
package com.jf.camera.happysweet.ui.calculator

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseFragment
import com.jf.camera.happysweet.util.YTMmkvUtil
import com.jf.camera.happysweet.util.YTSizeUtils

class BasicCalcFragment : YTBaseFragment(), View.OnClickListener {
    private var mHistoryPopupWindow: CommonPoPWindow? = null
    private var popHeight = 0
    private var presenter: SciencePresenter? = null
    /**
     * False right after a result is shown. The equals button ignores presses until another key
     * (other than copy, history or capital) sets it back to true, so pressing = twice does not
     * recompute or save a second history entry.
     */
    private var isCurrentValue = true
    private var MESSAGEID = 200
    /**
     * Index of the last character played from integerChinese. It is reset to -1 before each
     * playback so that the first handled message plays index 0.
     */
    var num = -1
    var integerChinese = ""
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGEID) {
                // Clears any other queued playback message so that only one chain of messages runs
                // at a time.
                removeMessages(MESSAGEID)
                // Each message plays the next character and schedules the next message 500 ms
                // later; for a 3-character string, three messages play characters and a fourth
                // finds num == 3 and stops.
                num++
                if (num < integerChinese.length) {
                    SoundVibrationTool.playSound(
                        integerChinese[num].toString()
                    )
                    sendEmptyMessageDelayed(MESSAGEID, 500)
                }
            }
        }
    }

    override fun initFData() {
        for (i in 0..9) {
            // Digit views are looked up by index in CalcNumpadLayout.CALCULATOR.buttonIds, so
            // position i must hold the view for digit i. Each press cancels playback and
            // re-enables =.
            requireView().findViewById<TextView>(CalcNumpadLayout.CALCULATOR.buttonIds[i]).setOnClickListener {
                isCurrentValue = true
                mHandler.removeMessages(MESSAGEID)
                SoundVibrationTool.startSoundAndVibrator(i.toString())
                presenter!!.onDigitBtnClicked(i.toString())
            }
        }
        // Operator and utility buttons all share onClick, which dispatches on the view id.
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<CalcEraseButton>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_history).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_capital).setOnClickListener(this)
    }

    override fun initFView() {
        presenter = SciencePresenter()
        presenter!!.setOnInputListener(object : SciencePresenter.InputListener {
            override fun onExpression(expression: String) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).text = expression
            }

            override fun onCurrentValue(curValue: String) {
                requireView().findViewById<CaEditText>(R.id.et_ca_input)
                    .setTextColor(resources.getColor(2131034167))
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setText(curValue)
            }

            override fun onEqualResult(result: String) {
                isCurrentValue = false
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setTextColor(
                    resources.getColor(2131034160)
                )
                // Splits a result such as "-1234.5" into sign "-", integer part "1234" and
                // fraction "5". Only the integer part goes through MoneyUtil.toChinese; the
                // fraction is appended as raw digits after a '.'.
                if (!result.isNullOrBlank()) {
                    var mResult = result
                    var xiaoshuDian = ""
                    val index = result.indexOf(".")
                    // index > 0 needs at least one character before the dot, so a result that
                    // starts with '.' is kept whole.
                    if (index > 0) {
                        //说明有小数点
                        val zhengshu = result.substring(0, index) //整数部分
                        xiaoshuDian = result.substring(index + 1) //小数部分
                        mResult = zhengshu
                    }
                    val 正负号: String
                    if (mResult.startsWith("-")) {
                        mResult = mResult.substring(1)
                        正负号 = "-"
                    } else {
                        正负号 = ""
                    }

                    // The string to play is only built when the unsigned integer part has at most
                    // 16 characters. Longer results are still saved to history but are not played.
                    if (mResult.length <= 16) {
                        if (TextUtils.isEmpty(xiaoshuDian)) {
                            //没有小数点
                            integerChinese = 正负号 + if ("0" != mResult) MoneyUtil.toChinese(
                                mResult
                            ) else "0"
                        } else {
                            //有小数点
                            integerChinese = "$正负号${if ("0" != mResult) MoneyUtil.toChinese(mResult) else "0"}.$xiaoshuDian"
                        }
                        // Restarts playback from the first character after 500 ms and drops any
                        // chain that is still running.
                        if (!TextUtils.isEmpty(integerChinese)) {
                            num = -1
                            mHandler.removeMessages(MESSAGEID)
                            mHandler.sendEmptyMessageDelayed(MESSAGEID, 500)
                        }
                    }
                    // The counter is read, incremented and stored back, so each saved result gets
                    // the next number; insertHistory replaces any stored entry that has the same
                    // id.
                    val historyId = YTMmkvUtil.getInt("basic_history_id") + 1
                    YTMmkvUtil.set(
                        "basic_history_id", historyId
                    )
                    // The entry records what the formula and input views show at this moment, not
                    // the result argument itself.
                    BasicHistoryUtils.insertHistory(
                        History(
                            historyId,
                            requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString(),
                            requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString(),
                            System.currentTimeMillis(),
                            false
                        )
                    )
                }
            }

            // Empty input counts as "0", and commas are removed before the check, so "1,234"
            // becomes "1234". Negative values and values starting with "N" get a toast instead of
            // the dialog.
            override fun onFunctionCapital() {
                val 界面当前结果: String =
                    if (TextUtils.isEmpty(requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString())) {
                        "0"
                    } else {
                        requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString()
                            .replace(",", "")
                    }
                // 判断当前返回的值是数字，防止崩溃
                if (NumberUtils.isNumber(界面当前结果) && !界面当前结果.startsWith("-") && !界面当前结果.startsWith(
                        "N"
                    )
                ) {
                    CapitalDialog(requireActivity(), 界面当前结果).show()
                } else {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                }
            }
        })


        // Measures once, after the first layout, and then unregisters itself. popHeight is the
        // screen height minus the top input area minus 43dp; for example, 2000 − 600 − 129 (43dp
        // at density 3) = 1271 px. This value sizes the history popup.
        requireView().findViewById<LinearLayout>(R.id.ll_input_top).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    requireView().findViewById<LinearLayout>(R.id.ll_input_top).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    val r = Rect()
                    requireActivity().window.decorView.getWindowVisibleDisplayFrame(r)
                    //获取屏幕的高度  
                    val screenHeight = requireActivity().windowManager.defaultDisplay.height
                    val displayHeight =
                        screenHeight - requireView().findViewById<LinearLayout>(R.id.ll_input_top).height
                    popHeight =
                        displayHeight - YTSizeUtils.dp2px(43f)
                }
            })
    }

    override fun onClick(v: View) {
        // Copy, history and capital leave playback and the equals state alone, so playback
        // continues while the user copies a result. Every other key cancels playback, and all of
        // them except = re-enable =.
        if (v.id != R.id.calc_btn_capital && v.id != R.id.calc_btn_history && v.id != R.id.calc_btn_copy) {
            mHandler.removeMessages(MESSAGEID)
            if (v.id != R.id.calc_btn_equal) {
                isCurrentValue = true
            }
        }
        when (v.id) {
            R.id.calc_btn_clear -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_clear)
                presenter!!.onClean(presenter!!.ALL_CLEAN)
            }

            R.id.calc_btn_erase -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_erase)
                presenter!!.onClean(presenter!!.GRADUALLY_CLEAN)
            }

            R.id.calc_btn_brackets -> {
                SoundVibrationTool.startSoundAndVibrator(300000)
                presenter!!.onDigitBtnClicked("()")
            }

            R.id.calc_btn_percent -> {
                SoundVibrationTool.startSoundAndVibrator(200000)
                presenter!!.onDigitBtnClicked("%")
            }

            R.id.calc_btn_add -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_add)
                presenter!!.onDigitBtnClicked("+")
            }

            R.id.calc_btn_sub -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_sub)
                presenter!!.onDigitBtnClicked("-")
            }

            R.id.calc_btn_mul -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_mul)
                presenter!!.onDigitBtnClicked("×")
            }

            R.id.calc_btn_div -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_div)
                presenter!!.onDigitBtnClicked("÷")
            }

            R.id.calc_btn_sign -> {
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_sign)
                presenter!!.onDigitBtnClicked("+/-")
            }

            R.id.calc_btn_decimal -> {
                SoundVibrationTool.startSoundAndVibrator(".")
                presenter!!.onDigitBtnClicked(".")
            }

            R.id.calc_btn_equal -> {
                // Ignored while the displayed value is already a result (see isCurrentValue).
                if (!isCurrentValue) {
                    return
                }
                SoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_equal)
                presenter!!.onDigitBtnClicked("=")
            }

            R.id.calc_btn_copy -> {
                // An empty input copies "0".
                val curText: String = if ("" == requireView().findViewById<CaEditText>(R.id.et_ca_input)
                        .text.toString()
                ) {
                    "0"
                } else {
                    requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString()
                }
                CopyUtils.toCopy(curText)
            }

            R.id.calc_btn_history -> {
                // A new popup is built on every press, using the height measured in initFView;
                // popHeight is still 0 if that layout pass has not happened yet.
                mHistoryPopupWindow = HistoryPopUtil.initHistoryPopuWindow(
                    requireActivity(),
                    popHeight,
                    0
                )
                mHistoryPopupWindow?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_input_top))
            }

            R.id.calc_btn_capital -> {
                presenter?.onDigitBtnClicked("大写")
            }
        }
    }


    override fun setLayoutResId(): Int {
        return 2131427393
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending playback messages so that the handler stops playing once the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
