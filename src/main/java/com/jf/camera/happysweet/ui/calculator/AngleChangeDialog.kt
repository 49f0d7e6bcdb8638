package com.jf.camera.happysweet.ui.calculator

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.jf.camera.happysweet.R

/**
 * Tells what the angle key does: a tap switches between 角度制 and 弧度制.
 */
class AngleChangeDialog(activity: Activity) : Dialog(activity, R.style.CalcDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_angle_change)
        findViewById<TextView>(R.id.tv_angle_ok).setOnClickListener { dismiss() }
    }
}
