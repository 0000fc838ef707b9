package com.torritro.folderfan.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torritro.allefolders.R

/**
 * Draws one dot per page of a horizontal paged list below its items, the current page's dot
 * filled. A page is [setColumnCount] columns; the dots take at most [setWidthRatio] of the width.
 */
class CircleIndicatorDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val radius = 3 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.indicator)
    }
    private var columnCount = 1
    private var widthRatio = 1f

    fun setColumnCount(columnCount: Int) {
        this.columnCount = columnCount.coerceAtLeast(1)
    }

    fun setWidthRatio(widthRatio: Float) {
        this.widthRatio = widthRatio
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val spans = (layoutManager as? androidx.recyclerview.widget.GridLayoutManager)?.spanCount ?: 1
        val itemsPerPage = columnCount * spans
        val pages = (layoutManager.itemCount + itemsPerPage - 1) / itemsPerPage
        if (pages < 2) return
        val first = layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
        val current = first / itemsPerPage
        val step = minOf(4 * radius, parent.width * widthRatio / pages)
        var x = (parent.width - step * (pages - 1)) / 2
        val y = parent.height - 2 * radius
        for (page in 0 until pages) {
            paint.style = if (page == current) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(x, y, radius, paint)
            x += step
        }
    }
}
