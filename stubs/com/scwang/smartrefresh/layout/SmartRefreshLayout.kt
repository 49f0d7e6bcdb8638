// Stand-in for SmartRefreshLayout 1.x (not served): a layout holding its content that calls
// onLoadMore when pulled up at the end of the content while load-more is enabled.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RefreshLayout {
    private var listener: OnRefreshLoadMoreListener? = null
    private var enableLoadMore = true
    private var loadingMore = false
    private var downY = 0f
    private val pullDistance = 48 * resources.displayMetrics.density

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_UP -> {
                val atEnd = (0 until childCount).none { getChildAt(it).canScrollVertically(1) }
                if (downY - ev.y > pullDistance && atEnd && enableLoadMore && !loadingMore) {
                    loadingMore = true
                    listener?.onLoadMore(this)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * finishRefresh does nothing here, and no pull down ever calls onRefresh, unlike
     * SmartRefreshLayout, which refreshes on a pull down from the top.
     */
    override fun finishRefresh() = this

    override fun finishLoadMore() = apply { loadingMore = false }

    override fun setEnableLoadMore(enabled: Boolean) = apply { enableLoadMore = enabled }
}
