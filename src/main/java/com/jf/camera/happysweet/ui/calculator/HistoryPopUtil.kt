/*
 * Builds the history popup for the calculator screens: a CommonPoPWindow whose callback, once
 * handed the inflated view, finds the child views, wires the edit, back/delete and select-all
 * controls, and loads the history into a HistoryAdapter. type picks the store: 0 reads through
 * BasicHistoryUtils and any other value through ScienceHistoryUtils, while deletion acts only for
 * 0 and 1. The listeners share local variables captured by the callback: the view references, the
 * edit flag, isSelectAll and mList, which the adapter holds and which init and dealData refill
 * after each change. The returned window is also kept in mHistoryPopupWindow until it is
 * dismissed.
 */
package com.jf.camera.happysweet.ui.calculator

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.happysweet.R
import u3042u3081u3081u3070u3042.u3081u3080u3081u3080.u3070u3070u3080u3042_2

object HistoryPopUtil {

    /**
     * Holds an Activity-bound window in a static field, hence the lint suppression; null before
     * any call and after the window is dismissed.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var mHistoryPopupWindow: CommonPoPWindow? = null

    /**
     * type 0:普通计算机
     * 1：科学计算机
     */
    fun initHistoryPopuWindow(
        activity: Activity,
        height: Int,
        type: Int
    ): CommonPoPWindow {
        var selectAllLay: RelativeLayout? = null
        var rv: RecyclerView? = null
        var cbAll: CheckBox? = null
        var tvNum: TextView? = null
        var tvEdit: TextView? = null
        var tvBack: TextView? = null
        var flag = true
        // Toggled by the select-all box and recomputed by the per-row callback; decides whether a
        // delete clears the whole store or removes only rows marked isSelected.
        var isSelectAll = false
        var mAdapter: HistoryAdapter? = null
        // The adapter's backing list; dealData clears and refills it in place, so the adapter
        // keeps seeing the same instance.
        val mList = ArrayList<History>()
        val mCallback = object : CommonPoPWindow.PopCallback {
            override fun getPopWindowChildView(popView: View?) {
                selectAllLay = popView?.findViewById(R.id.select_all_lay)
                cbAll = popView?.findViewById(R.id.cb_all_2)
                tvNum = popView?.findViewById(R.id.tv_num)
                rv = popView?.findViewById(R.id.recycle_view)
                tvEdit = popView?.findViewById(R.id.tv_edit)
                tvBack = popView?.findViewById(R.id.tv_back)
                rv?.layoutManager = LinearLayoutManager(
                    activity,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                //删除或者返回
                tvBack?.setOnClickListener {
                    // The back button doubles as delete: its label decides, and the edit toggle
                    // sets it to "删除" while editing and "返回" otherwise.
                    if (tvBack?.text.toString() == "删除") {
                        val dialog = DeleteHistoryDialog(activity)

                        dialog.setSureListener(object : DeleteHistoryDialog.Listener {
                            override fun onClick() {
                                //全选时，删除所有历史记录
                                if (isSelectAll) {
                                    // ids is collected here, but the whole store is cleared; the
                                    // controls are reset to zero selected before the reload.
                                    var ids = ""
                                    if (mList.size > 0) {
                                        for (history in mList) {
                                            ids += history.id.toString() + ","
                                        }
                                        cbAll?.isChecked = false
                                        tvNum?.text = "已选择0项"
                                        tvBack?.isEnabled = false
                                        when (type) {
                                            0 -> {
                                                //计算器
                                                BasicHistoryUtils.clearHistory()
                                            }
                                            1 -> {
                                                //科学计算机
                                                ScienceHistoryUtils.clearHistory()
                                            }
                                        }
                                        // Rereads the store and refills mList; with an empty store
                                        // it disables edit and restores the non-edit labels.
                                        init()
                                    }
                                }

                                //删除部分选中项
                                else {
                                    if (mList.size > 0) {
                                        // Example: rows with ids 4 and 9 selected give "4,9,",
                                        // which split yields "4", "9" and an empty last part that
                                        // the isEmpty check below skips.
                                        var ids = ""
                                        for (history in mList) {
                                            // isSelected is nullable; the !! throws if any row
                                            // holds null.
                                            val isSelected = history.isSelected!!
                                            if (isSelected) {
                                                ids += history.id.toString() + ","
                                            }
                                        }
                                        cbAll?.isChecked = false
                                        tvNum?.text = "已选择0项"
                                        tvBack?.isEnabled = false
                                        if (!TextUtils.isEmpty(ids)) {
                                            val idArray = ids.split(",")
                                            for (id in idArray) {
                                                if (!TextUtils.isEmpty(id)) {
                                                    when (type) {
                                                        0 -> {
                                                            //计算器
                                                            val history: History? =
                                                                BasicHistoryUtils.findHistoryById(id)
                                                            // The id goes back to the store as a string, and the
                                                            // !! throws if no record matches it.
                                                            BasicHistoryUtils.deleteHistory(history!!)
                                                        }
                                                        1 -> {
                                                            //科学计算机
                                                            val history: History? =
                                                                ScienceHistoryUtils.findHistoryById(id)
                                                            ScienceHistoryUtils.deleteHistory(history!!)
                                                        }
                                                    }
                                                    // The reload runs after each single deletion, so the
                                                    // shown list shrinks id by id.
                                                    init()
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        })
                        dialog.show()
                    } else {
                        //返回
                        mHistoryPopupWindow?.dismiss()
                    }
                }

                //编辑或者取消
                tvEdit?.setOnClickListener {
                    // flag is true while not editing. It flips after the labels change, so
                    // setCanEdit receives true while in edit mode.
                    if (flag) {
                        tvEdit?.text = "取消"
                        tvBack?.text = "删除"
                        selectAllLay?.visibility = View.VISIBLE


                    } else {
                        tvEdit?.text = "编辑"
                        tvBack?.text = "返回"
                        tvBack?.isEnabled = true
                        selectAllLay?.visibility = View.GONE
                    }
                    flag = !flag
                    mAdapter?.setCanEdit(!flag)
                    mAdapter?.notifyDataSetChanged()
                }
                //全选
                cbAll?.setOnClickListener {
                    // Toggles from its own state rather than reading the box, then forces the box
                    // to match, marks every row in mList the same way and redraws.
                    isSelectAll = !isSelectAll
                    Log.e("全选", isSelectAll.toString())
                    cbAll?.isChecked = isSelectAll
                    if (isSelectAll) {

                        if (mList.isNotEmpty()) {
                            // Example: with 7 rows the label reads "已选择7项".
                            tvNum?.text = "已选择" + mList.size + "项"
                        } else {
                            tvNum?.text = "已选择0项"
                        }
                        tvBack?.isEnabled = true
                    } else {
                        tvNum?.text = "已选择0项"
                        tvBack?.isEnabled = false
                    }
                    for (history in mList) {
                        history.isSelected = isSelectAll
                    }
                    mAdapter?.notifyDataSetChanged()
                }

                // Runs only once the views are found, so the first load can fill the RecyclerView.
                init()

            }

            // Fetches the list only to set the edit button's state; dealData fetches it again for
            // the rows.
            private fun init() {
                val list = if (type == 0) {
                    //计算器
                    BasicHistoryUtils.getHistoryList()
                } else {
                    //科学计算机
                    ScienceHistoryUtils.getHistoryList()
                }
                Log.e("historyList ",list.toString())
                //如果历史记录为空，禁用编辑按钮并恢复初始状态
                if (list.size <= 0) {
                    tvEdit?.isEnabled = false
                    tvBack?.isEnabled = true
                    tvEdit?.text = "编辑"
                    tvBack?.text = "返回"
                    selectAllLay?.visibility = View.GONE
                } else {
                    tvEdit?.isEnabled = true
                }
                dealData()
            }

            private fun dealData() {
                mList.clear()
                val list = if (type == 0) {
                    //计算器
                    BasicHistoryUtils.getHistoryList()
                } else {
                    //科学计算机
                    ScienceHistoryUtils.getHistoryList()
                }
                u3070u3070u3080u3042_2.めむばめばむばめば(list)

                mList.addAll(list)
                // The adapter is created and attached on the first load; later loads reuse it and
                // only notify, since mList is the same instance.
                if (mAdapter == null){
                    mAdapter = HistoryAdapter(activity, mList)
                    rv?.adapter = mAdapter
                }else{
                    mAdapter?.notifyDataSetChanged()
                }

                //每个的选中事件
                mAdapter?.setOnCheckBoxClickListener(HistoryAdapter.CheckBoxCallback { id, checkbox ->
                    Log.e("historyIds", "$id")
                    // Rescans all rows after each box click: isSelectAll stays true only if no row
                    // is unselected, which includes an empty list, and isSelect turns true if at
                    // least one row is selected.
                    isSelectAll = true
                    var isSelect = false
                    var historyIds = ""
                    for (history in mList) {
                        val isSelected = history.isSelected!!
                        if (isSelected) {
                            // historyIds gains the clicked id once per selected row, so the parts
                            // after splitting count the selected rows.
                            if (TextUtils.isEmpty(historyIds)) {
                                historyIds += id
                                Log.e("historyIds111",historyIds)
                            } else {
                                historyIds += ",$id"
                                Log.e("historyIds222",historyIds)
                            }
                            isSelect = true
                        } else {
                            isSelectAll = false
                        }
                    }
                    cbAll?.isChecked = isSelectAll
                    tvBack?.isEnabled = isSelect

                    if (!TextUtils.isEmpty(historyIds)) {
                        // Example: three selected rows after clicking id 5 give "5,5,5", which
                        // splits into three parts and shows "已选择3项".
                        tvNum?.text = "已选择${historyIds.split(",").size}项"
                    } else {
                        tvNum?.text = "已选择0项"
                    }
                })

            }

        }
        // The callback is handed over here, and the window inflates the given layout with the
        // requested height.
        val commonPopWindow =
            CommonPoPWindow(activity, mCallback, R.layout.window_select_city, height)

        // The static field holds the open window so the back action can dismiss it, and lets it go on dismiss.
        mHistoryPopupWindow = commonPopWindow
        // Clears the static field on dismiss so it does not hold the window and its Activity
        // afterwards.
        commonPopWindow.setOnDismissListener { mHistoryPopupWindow = null }
        return commonPopWindow
    }
}
