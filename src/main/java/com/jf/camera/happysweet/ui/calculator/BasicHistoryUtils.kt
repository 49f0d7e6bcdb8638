/*
 * Keeps the calculator's result history as a single JSON array in YTMmkvUtil under
 * "basic_history_manager", serialised with Gson. Every operation reads the whole list, changes it
 * in memory and writes it back. insertHistory removes any entry with the same id before appending
 * the new one.
 */
package com.jf.camera.happysweet.ui.calculator

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.camera.happysweet.util.YTMmkvUtil

object BasicHistoryUtils {

    /**
     * 获取历史记录
     */
    fun getHistoryList(): MutableList<History> {
        // 获取存储的历史记录List
        val historyString = YTMmkvUtil.getString("basic_history_manager")
        // An empty stored string means no history; deleteHistory and clearHistory also use it to
        // record an empty list.
        if (TextUtils.isEmpty(historyString)) {
            return ArrayList()
        }

        // 转换为List
        val listType = object : TypeToken<List<History>>() {}.type
        val gson = Gson()
        return gson.fromJson<MutableList<History>>(historyString, listType)
    }

    fun setHistoryList(historyEntities: List<History>) {
        // An empty list is never written, so callers that empty the list have to store ""
        // themselves, as deleteHistory does.
        if (historyEntities.isEmpty()) {
            return
        }
        YTMmkvUtil.set("basic_history_manager", Gson().toJson(historyEntities))
    }

    /**
     * 根据id获取对应的History对象数据
     *
     * @param id 对应id
     * @return History对象数据/null
     */
    fun findHistoryById(id: String): History? {
        var historyEntity: History? = null
        // 获取储存的历史记录
        val historyEntities = getHistoryList()
        // 开始判断
        if (historyEntities.size > 0) {
            // 如果历史记录中有数据,则循环遍历所有历史数据
            for (entry in historyEntities) {
                // Ids are compared as strings, and if several entries share the id, the last match
                // is returned.
                if (TextUtils.equals(id, entry.id.toString())) {
                    // 找到,将对应id的历史对象数据information赋值给historyEntity
                    historyEntity = entry
                }
            }
        }

        return historyEntity
    }

    /**
     * 删除历史记录
     *
     * @param delete 需要删除的历史记录对象
     * @return 是否成功删除
     */
    fun deleteHistory(delete: History): Boolean {
        try {
            // 获取历史记录List
            val mHistoryList: MutableList<History> = getHistoryList()
            // 获取需删除的记录
            var deleteHistory: History? = null
            var i = 0
            while (i < mHistoryList.size) {
                val history = mHistoryList.get(i)
                // The loop does not stop at the first match, so the last entry with a matching id
                // is the one removed.
                if (history.id == delete.id) {
                    deleteHistory = history
                }
                i++
            }
            if (deleteHistory != null) {
                // 将需要删除的记录删除
                mHistoryList.remove(deleteHistory)
            }
            if (mHistoryList.size > 0) {
                // 删除后重新存储
                setHistoryList(mHistoryList)
            } else {
                YTMmkvUtil.set("basic_history_manager", "")
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 清空查询历史
     */
    fun clearHistory() {
        YTMmkvUtil.set("basic_history_manager", "")
    }

    fun insertHistory(historyEntity: History) {
        val historyEntities = getHistoryList()
        val iterator = historyEntities.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == historyEntity.id) {
                iterator.remove()
            }
        }
        // The new entry goes to the end, so the list stays in insertion order and a replaced id
        // moves to the end.
        historyEntities.add(historyEntity)
        setHistoryList(historyEntities)
    }
}
