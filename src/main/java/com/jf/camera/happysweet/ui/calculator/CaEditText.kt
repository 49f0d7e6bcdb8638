package com.jf.camera.happysweet.ui.calculator

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The calculator's value line. */
class CaEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
