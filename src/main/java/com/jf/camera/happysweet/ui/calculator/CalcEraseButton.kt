package com.jf.camera.happysweet.ui.calculator

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/** The calculator's erase key. */
class CalcEraseButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
