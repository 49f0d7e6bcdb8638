/*
 * Binds history records to rows showing the expression, the result, the formatted time and a check
 * box that is visible only in edit mode. Tapping a box writes its new state into the record's
 * isSelected, then reports the record's id and the box to the callback. The selection therefore
 * lives in the list itself. setCanEdit does not rebind anything, so rows change visibility only
 * when they are bound again.
 */
package com.jf.camera.happysweet.ui.calculator

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.happysweet.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The rows of the history window: expression, result, time and, in edit mode, a check box.
 */
class HistoryAdapter(val activity: Activity, val list: List<History>) : RecyclerView.Adapter<HistoryAdapter.Holder>() {
    private var canEdit = false
    private var checkBoxCallback: CheckBoxCallback? = null
    /**
     * Local time to the minute, in the device's locale.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /** true shows the check boxes (edit mode), false hides them. */
    fun setCanEdit(flag: Boolean) {
        canEdit = flag
    }

    fun setOnCheckBoxClickListener(callback: CheckBoxCallback) {
        checkBoxCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val history = list[position]
        holder.expression.text = history.expression
        holder.result.text = history.result
        // time is read as milliseconds since the epoch; null leaves the field empty.
        holder.time.text = history.time?.let { timeFormat.format(Date(it)) } ?: ""
        holder.checkBox.visibility = if (canEdit) View.VISIBLE else View.GONE
        // isSelected may be null, and only true checks the box. Setting it on every bind keeps a
        // recycled row from showing another record's state.
        holder.checkBox.isChecked = history.isSelected == true
        holder.checkBox.setOnClickListener {
            // The box has already toggled when the click arrives, so isChecked is the new state.
            history.isSelected = holder.checkBox.isChecked
            checkBoxCallback?.onClick(history.id, holder.checkBox)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val expression: TextView = view.findViewById(R.id.tv_history_expression)
        val result: TextView = view.findViewById(R.id.tv_history_result)
        val time: TextView = view.findViewById(R.id.tv_history_time)
        val checkBox: CheckBox = view.findViewById(R.id.cb_history)
    }

    fun interface CheckBoxCallback {
        fun onClick(id: Int, checkBox: CheckBox)
    }
}
