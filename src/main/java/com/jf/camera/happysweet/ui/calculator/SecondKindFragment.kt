/*
 * Shows a panel of scientific keys and passes each press to a SciencePresenter as a text token.
 * The presenter and the Handler come in through the constructor and are held in @JvmField fields.
 * onClick uses the Handler only to drop pending ScienceCalcFragment.MESSAGEID messages. initFView
 * makes this fragment the click listener of ten buttons, and each of those ten ids has its own
 * branch in onClick that plays sound and vibration and then sends its token.
 */
package com.jf.camera.happysweet.ui.calculator

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseFragment

class SecondKindFragment : YTBaseFragment, View.OnClickListener {
    @JvmField
    var presenter: SciencePresenter
    @JvmField
    var mHandler: Handler

    /**
     * This is the only constructor, so both the presenter and the handler must be supplied when
     * the fragment is made.
     */
    constructor(
        presenter: SciencePresenter,mHandler:Handler
    ) : super() {
        this.presenter = presenter
        this.mHandler = mHandler
    }

    override fun setLayoutResId(): Int {
       return R.layout.fragment_second_kind
    }

    /**
     * Reads view with !!, so this must run after the layout from setLayoutResId has been inflated.
     * Earlier, it throws.
     */
    override fun initFView() {
        view!!.findViewById<TextView>(R.id.calc_btn_sin_1).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_cos_1).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_tan_1).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_cot_1).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_mod).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_X_2).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_X_3).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_prescribe_2).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_prescribe_3).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_ln).setOnClickListener(this)

    }

    override fun initFData() {
    }

    override fun onClick(view: View?) {
        // Each press first cancels any pending MESSAGEID message on the shared handler and
        // sets isCurrentValue to true, before the sound and the token.
        mHandler.removeMessages(ScienceCalcFragment.MESSAGEID)
        ScienceCalcFragment.isCurrentValue = true
        // A null view throws here. Ids without a branch get only the cancel and isCurrentValue
        // step, with no sound and no token.
        when (view!!.id) {
            R.id.calc_btn_sin_1 -> {
                // Every branch passes the same 100000 to the sound and vibration call. Only the
                // token differs.
                SoundVibrationTool.startSoundAndVibrator(100000)
                // Inverse trig keys send the function name with a "-1" suffix, so sin-1, cos-1,
                // tan-1 and cot-1.
                presenter.onDigitBtnClicked("sin-1")
            }
            R.id.calc_btn_cos_1 -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("cos-1")
            }
            R.id.calc_btn_tan_1 -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("tan-1")
            }
            R.id.calc_btn_cot_1 -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("cot-1")
            }
            R.id.calc_btn_prescribe_3 -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                // Root keys send the degree before the sign, "3√" here and "2√" for
                // calc_btn_prescribe_2.
                presenter.onDigitBtnClicked("3√")
            }
            R.id.calc_btn_ln -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("ln")
            }
            R.id.calc_btn_prescribe_2 -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("2√")
            }
            R.id.calc_btn_X_3 -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                // Power keys send a lowercase "x" plus the exponent, so calc_btn_X_3 gives "x3"
                // and calc_btn_X_2 gives "x2".
                presenter.onDigitBtnClicked("x3")
            }
            R.id.calc_btn_mod -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("mod")
            }
            R.id.calc_btn_X_2 -> {
                SoundVibrationTool.startSoundAndVibrator(100000)
                presenter.onDigitBtnClicked("x2")
            }
        }
    }
}
