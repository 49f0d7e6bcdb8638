/*
 * Keeps a list of History entries as one Gson JSON string under a single key in YTMmkvUtil.
 * Nothing is cached, so every read parses the whole string again. Each change loads the list,
 * edits it in memory and writes the whole list back.
 */
package com.jf.camera.happysweet.ui.calculator

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.camera.happysweet.util.YTMmkvUtil

object ScienceHistoryUtils {

    private const val HISTORY_MANAGER = "science_history_manager"

    /**
     * 获取历史记录列表
     */
    fun getHistoryList(): MutableList<History> {
        val mapList = YTMmkvUtil.getString(HISTORY_MANAGER)
        // A missing or empty stored string gives a new empty list instead of being parsed.
        if(TextUtils.isEmpty(mapList)){
            return arrayListOf()
        }else{
            val itemType = object : TypeToken<List<History>>() {}.type
        val gson = Gson()
        return gson.fromJson(mapList, itemType)
        }
    }

    /**
     * 插入历史记录
     *
     */
    fun insertHistory(historyEntity: History) {
        // 去重相同的历史
        val histories = getHistoryList()
        // Removes every entry with the same id, not only the first, then appends the new one. The
        // list keeps one entry per id, with the latest insert at the end.
        val historyIterator = histories.iterator()
        while (historyIterator.hasNext()) {
            val history = historyIterator.next()
            if (history.id == historyEntity.id) {
                historyIterator.remove()
            }
        }
        // 插入新的历史
        histories.add(historyEntity)
        setHistoryList(histories)
    }

    /**
     * 通过id搜索保存的历史
     */
    fun findHistoryById(id: String): History? {
        val historys: List<History> = getHistoryList()
        var historyEntity: History? = null
        if (historys.size > 0) {
            // No break: if several entries share the id, the last match is returned. Ids are
            // compared as strings.
            for (history in historys) {
                if (TextUtils.equals(id, history.id.toString())) {
                    historyEntity = history
                }
            }
        }
        return historyEntity
    }

    fun deleteHistory(bean: History): Boolean {
        try {
            val histories = getHistoryList()
            var historyEntity: History? = null
            for (itemHistory in histories) {
                if (itemHistory.id == bean.id) {
                    historyEntity = itemHistory
                }
            }
            if (historyEntity != null) {
                histories.remove(historyEntity)
            }
            // An emptied list is stored as an empty string, because setHistoryList skips empty
            // lists and the old JSON would stay.
            if (histories.size > 0) {
                setHistoryList(histories)
            } else {
                YTMmkvUtil.set(HISTORY_MANAGER,"")
            }
            // Returns true even when no entry had the id. It returns false only if a step above
            // threw, such as a parse failure.
            return true
        } catch (e: Exception) {
           return false
        }
    }

    fun clearHistory() {
        YTMmkvUtil.set(HISTORY_MANAGER,"")
    }


    fun setHistoryList(list: List<History>) {
        if (list.isEmpty()) return
        val gson = Gson()
        YTMmkvUtil.set(HISTORY_MANAGER,gson.toJson(list))
    }
}
