package com.jf.camera.happysweet.ui.calculator

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import com.jf.camera.happysweet.App
import com.jf.camera.happysweet.R

/**
 * Key feedback: a short vibration, and the key's name spoken where it has one.
 */
object SoundVibrationTool {
    private val speech by lazy { TextToSpeech(App.instance) {} }
    private val vibrator by lazy { App.instance.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    private val keyNames = mapOf(
        R.id.calc_btn_add to "加", R.id.calc_btn_sub to "减", R.id.calc_btn_mul to "乘",
        R.id.calc_btn_div to "除", R.id.calc_btn_sign to "正负", R.id.calc_btn_equal to "等于",
        R.id.calc_btn_clear to "清除", R.id.calc_btn_erase to "退格", 200000 to "百分号", 300000 to "括号"
    )

    /** A digit or "." typed. */
    fun startSoundAndVibrator(key: String) {
        vibrate()
        speak(key)
    }

    /** A key's view id, or a code: 100000 function, 200000 percent, 300000 bracket. */
    fun startSoundAndVibrator(key: Int) {
        vibrate()
        keyNames[key]?.let { speak(it) }
    }

    /** Speaks one character of a result. */
    fun playSound(character: String) = speak(character)

    private fun vibrate() = vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))

    private fun speak(text: String) {
        speech.speak(if (text == ".") "点" else text, TextToSpeech.QUEUE_ADD, null, text)
    }
}
