/*
 * Lists the places where an ad can be shown, each with the lowercase string used for it in raw
 * data.
 */
package com.torritro.folderfan.api.models

/**
 * rawValue is the constant name in lowercase, for example BROCHURE_ABOVE to brochure_above;
 * CustomAd parcels the name, not rawValue.
 */
enum class AdDisplayAt(val rawValue: String) {
    BROCHURE_ABOVE("brochure_above"),
    BROCHURE_END_ABOVE_GOOGLE_MAPS("brochure_end_above_google_maps"),
    BROCHURE_END_INTERESTING("brochure_end_interesting"),
    CATEGORY("category"),
    CATEGORIES("categories"),
    NEW_BROCHURES_POSITIONED("new_brochures_positioned"),
    NEW_BROCHURES_BOTTOM("new_brochures_bottom"),
    FAVORITES_END("favorites_end"),
    BROCHURE_VIEWER_INTERFACE("brochure_viewer_interface"),
    HOMEPAGE_BOTTOM("homepage_bottom"),
    HOMEPAGE_TOP("homepage_top");
}
