/*
 * Asks the user to confirm clearing history. The cancel key only dismisses, while the confirm key
 * calls the listener given to setSureListener and then dismisses. With no listener set, confirming
 * just closes the dialog.
 */
package com.jf.camera.happysweet.ui.calculator

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jf.camera.happysweet.R

class DeleteHistoryDialog(val activity: Activity) : Dialog(activity, 2131755529),View.OnClickListener {

    var mListener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427384)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_sure -> {
                // The listener runs before dismiss, so it fires while the dialog is still showing.
                mListener?.onClick()
                dismiss()
            }
        }
    }

    interface Listener {
        fun onClick()
    }

    fun setSureListener(listener: Listener?) {
        this.mListener = listener
    }
}
