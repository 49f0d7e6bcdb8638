/*
 * Wires the science calculator's function keys to a SciencePresenter: trigonometric functions, lg,
 * power, root, brackets and capital. Each tap passes a fixed token string to
 * presenter.onDigitBtnClicked, so the presenter, not this panel, decides how the token is used.
 * The presenter and Handler are passed in through the constructor. The class also reaches
 * ScienceCalcFragment's MESSAGEID and isCurrentValue, so key taps here change state held in that
 * class.
 */
package com.jf.camera.happysweet.ui.calculator

import android.os.Handler
import android.view.View
import android.widget.TextView

import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseFragment

class FirstKindFragment(var presenter: SciencePresenter,var mHandler: Handler) : YTBaseFragment(),View.OnClickListener {

    override fun setLayoutResId() = 2131427395

    override fun initFView() {
        // 几个三角函数
        requireView().findViewById<TextView>(R.id.calc_btn_sin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cos).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cot).setOnClickListener(this)

        // 大写
        requireView().findViewById<TextView>(R.id.calc_btn_capital).setOnClickListener(this)

        // lg
        requireView().findViewById<TextView>(R.id.calc_btn_lg).setOnClickListener(this)

        // 指数函数
        requireView().findViewById<TextView>(R.id.calc_btn_power).setOnClickListener(this)

        // 开方
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe).setOnClickListener(this)

        // 左右括号
        requireView().findViewById<TextView>(R.id.calc_btn_brackets_left).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets_right).setOnClickListener(this)
    }

    override fun initFData() {
    }

    override fun onClick(view: View?) {
        // Every key except capital cancels pending MESSAGEID messages on mHandler and sets
        // isCurrentValue to true; the capital key leaves both unchanged.
        if(view!!.id!=R.id.calc_btn_capital){
            mHandler.removeMessages(ScienceCalcFragment.MESSAGEID)
            ScienceCalcFragment.isCurrentValue = true
        }
        when (view.id) {
            // 三角函数
            R.id.calc_btn_sin -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("sin")
            }
            R.id.calc_btn_cos -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("cos")
            }
            R.id.calc_btn_tan -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("tan")
            }
            R.id.calc_btn_cot -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("cot")
            }

            // lg
            R.id.calc_btn_lg -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("lg")
            }

            // 幂函数
            R.id.calc_btn_power -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                // Power sends "^" and root sends "√", so these tokens differ from the key id
                // names.
                presenter.onDigitBtnClicked("^")
            }

            // 开方
            R.id.calc_btn_prescribe -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("√")
            }
            R.id.calc_btn_brackets_left -> {
                // Bracket keys pass 300000 to SoundVibrationTool, unlike the 100000 used by the
                // other function keys.
                SoundVibrationTool.startSoundAndVibrator(300000)
                presenter.onDigitBtnClicked("(")
            }
            R.id.calc_btn_brackets_right -> {
                SoundVibrationTool.startSoundAndVibrator(300000)
                presenter.onDigitBtnClicked(")")
            }
            // The capital key sends the token "大写" without calling SoundVibrationTool and, per the
            // check above, without cancelling handler messages.
            R.id.calc_btn_capital -> {
                presenter.onDigitBtnClicked("大写")
            }
        }
    }
}
