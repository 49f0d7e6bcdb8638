// Stand-in for SmartRefreshLayout 1.x (not served): what a listener may do with the layout.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh(): RefreshLayout

    fun finishLoadMore(): RefreshLayout

    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
}
