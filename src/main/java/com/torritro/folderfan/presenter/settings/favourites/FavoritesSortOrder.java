package com.torritro.folderfan.presenter.settings.favourites;

/**
 * The order the favourites are sorted in, as chosen on FavoritesSettingsActivity and stored in
 * AppPreferences.
 */
public enum FavoritesSortOrder {
    NEWEST,
    VALID,
    ALFABET,
    PER_CATEGORIES,
    NOT_READ,
    NOT_SPECIFIC
}
