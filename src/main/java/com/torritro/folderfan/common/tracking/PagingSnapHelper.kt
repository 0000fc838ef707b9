package com.torritro.folderfan.common.tracking

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a paged list so that a page (as many items as fit the list's width or height) starts at
 * its start edge: a fling moves by whole pages.
 */
class PagingSnapHelper : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        return intArrayOf(
                if (layoutManager.canScrollHorizontally()) layoutManager.getDecoratedLeft(targetView) - layoutManager.paddingLeft else 0,
                if (layoutManager.canScrollVertically()) layoutManager.getDecoratedTop(targetView) - layoutManager.paddingTop else 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val linear = layoutManager as? LinearLayoutManager ?: return super.findSnapView(layoutManager)
        val first = linear.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return null
        val perPage = pageSize(linear)
        val page = first / perPage
        val firstView = linear.findViewByPosition(first) ?: return null
        // Past half of the first visible item the next page is the target.
        val hidden = if (linear.canScrollHorizontally()) -linear.getDecoratedLeft(firstView) * 2 > firstView.width
        else -linear.getDecoratedTop(firstView) * 2 > firstView.height
        val target = if (hidden) (page + 1) * perPage else page * perPage
        return linear.findViewByPosition(minOf(target, linear.itemCount - 1))
                ?: linear.findViewByPosition(first)
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val linear = layoutManager as? LinearLayoutManager ?: return RecyclerView.NO_POSITION
        val first = linear.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION
        val perPage = pageSize(linear)
        val forward = if (linear.canScrollHorizontally()) velocityX > 0 else velocityY > 0
        val page = first / perPage + if (forward) 1 else 0
        return minOf(page * perPage, linear.itemCount - 1)
    }

    private fun pageSize(layoutManager: LinearLayoutManager): Int {
        val visible = layoutManager.findLastCompletelyVisibleItemPosition() -
                layoutManager.findFirstCompletelyVisibleItemPosition() + 1
        return visible.coerceAtLeast(1)
    }
}
