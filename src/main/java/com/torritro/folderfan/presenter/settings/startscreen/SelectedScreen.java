package com.torritro.folderfan.presenter.settings.startscreen;

/**
 * The screen the app opens on, as stored in AppPreferences.
 */
public enum SelectedScreen {
    NEW_BROCHURES,
    CATEGORIES,
    FAVORITES
}
