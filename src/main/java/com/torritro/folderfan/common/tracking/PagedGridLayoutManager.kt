package com.torritro.folderfan.common.tracking

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal grid of pages of rows x columns cells, as GridPadder arranges them: each cell is one
 * column of the list's width wide, so a page shows its columns side by side.
 */
class PagedGridLayoutManager(context: Context?, rows: Int, private val columns: Int) :
        GridLayoutManager(context, rows, RecyclerView.HORIZONTAL, false) {

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        lp?.width = (width - paddingLeft - paddingRight) / columns
        return super.checkLayoutParams(lp)
    }
}
