package com.torritro.folderfan.presenter.settings.map

/** Where a shop stands in the list of nearby shops: the nearest one first, then the others. */
enum class ItemPosition {
    FIRST,
    OTHER;

    companion object
}

fun ItemPosition.Companion.fromIndex(index: Int): ItemPosition = if (index == 0) ItemPosition.FIRST else ItemPosition.OTHER
