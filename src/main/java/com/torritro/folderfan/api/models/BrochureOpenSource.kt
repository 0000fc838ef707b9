package com.torritro.folderfan.api.models

/**
 * Where a brochure was opened from, sent with each visit.
 */
enum class BrochureOpenSource {
    DEFAULT,
    SEARCH,
    BACKGROUND,
    FAVOURITES
}
