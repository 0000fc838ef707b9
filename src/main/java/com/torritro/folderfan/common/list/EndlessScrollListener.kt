package com.torritro.folderfan.common.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Asks for the next page ([loadMore]) when, after a scroll, fewer than [pageSize] items are left
 * after the last visible one, unless [refreshLayout] already shows a load in progress.
 */
class EndlessScrollListener(
        private val refreshLayout: SwipeRefreshLayout,
        private val loadMore: () -> Unit,
        private val pageSize: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (dx == 0 && dy == 0 || refreshLayout.isRefreshing) return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (lastVisible != RecyclerView.NO_POSITION && layoutManager.itemCount - 1 - lastVisible < pageSize) {
            loadMore()
        }
    }
}
