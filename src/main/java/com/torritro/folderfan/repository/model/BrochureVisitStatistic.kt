/*
 * Pairs a brochure id with one of a fixed set of sources, the way it was reached.
 */
package com.torritro.folderfan.repository.model

data class BrochureVisitStatistic(
    val brochureId: String,
    val source: Source,
) {
    enum class Source {
        ALSO_INTERESTING,
        APP_LINK,
        CATEGORY,
        FAVORITES,
        NEW_OPEN,
        REOPEN_BACKGROUND,
        SEARCH,
    }
}
