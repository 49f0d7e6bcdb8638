/*
 * Shows a permission message chosen by type, with a confirm button and a cancel button. Both
 * buttons dismiss the dialog. Only confirm then calls sure() on the listener, and only if one was
 * set before the tap.
 */
package com.jf.camera.happysweet.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.jf.camera.happysweet.R

/**
 * Says why a permission is needed (type 2: storage); its button goes on to the listener's sure().
 */
class YTPermissionsTipDialog(context: Context, private val type: Int) : Dialog(context, R.style.CalcDialog) {
    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permissions_tip)
        findViewById<TextView>(R.id.tv_permission_message).text =
            if (type == 2) "选择和保存图片需要存储权限，请在设置中开启存储权限" else "该功能需要权限，请在设置中开启"
        findViewById<TextView>(R.id.tv_permission_sure).setOnClickListener {
            // The dialog is dismissed before sure() runs, so anything sure() opens appears while
            // this dialog is already closing.
            dismiss()
            listener?.sure()
        }
        findViewById<TextView>(R.id.tv_permission_cancel).setOnClickListener { dismiss() }
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
