package com.torritro.folderfan.common.rx

/** Page arithmetic of paged lists. */
object PageMath {
    /** Pages that [size] items fill at [perPage] a page; a partly filled last page counts. */
    @JvmStatic
    fun pageCount(size: Int, perPage: Int): Int = (size + perPage - 1) / perPage
}

/** Pages that this many items fill at [perPage] a page (see [PageMath.pageCount]). */
infix fun Int.listPageCount(perPage: Int): Int = PageMath.pageCount(this, perPage)
