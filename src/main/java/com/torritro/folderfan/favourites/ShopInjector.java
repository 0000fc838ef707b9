package com.torritro.folderfan.favourites;

import com.torritro.folderfan.common.tracking.DateFormatter;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.ui.brochureitems.BrochureViewHolderManager;
import com.torritro.folderfan.ui.brochureitems.ColumnWidthPlaceholderViewHolderManager;

/**
 * Field setters for FavouritesFragment. Each one writes a single field and overwrites any value
 * already there.
 */
public final class ShopInjector {
    public static void injectDateValidityHelper(FavouritesFragment favouritesFragment, DateFormatter dateFormatter) {
        favouritesFragment.dateFormatter = dateFormatter;
    }

    public static void injectPresenter(FavouritesFragment favouritesFragment, FavouritesPresenter favouritesPresenter) {
        favouritesFragment.presenter = favouritesPresenter;
    }

    public static void injectAppPreferences(FavouritesFragment favouritesFragment, AppPreferences appPreferences) {
        favouritesFragment.appPreferences = appPreferences;
    }

    public static void injectBrochureViewHolderManager(FavouritesFragment favouritesFragment, BrochureViewHolderManager brochureViewHolderManager) {
        favouritesFragment.brochureViewHolderManager = brochureViewHolderManager;
    }

    public static void injectColumnWidthPlaceholderViewHolderManager(FavouritesFragment favouritesFragment, ColumnWidthPlaceholderViewHolderManager columnWidthPlaceholderViewHolderManager) {
        favouritesFragment.columnWidthPlaceholderViewHolderManager = columnWidthPlaceholderViewHolderManager;
    }
}
