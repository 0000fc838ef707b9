package com.torritro.folderfan.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torritro.folderfan.activities.screen_settings.ViewingOption;
import com.torritro.folderfan.presenter.settings.favourites.FavoritesSortOrder;
import com.torritro.folderfan.presenter.settings.location.Address;
import com.torritro.folderfan.presenter.settings.location.AddressUtilsKt;
import com.torritro.folderfan.presenter.settings.startscreen.SelectedScreen;

import io.reactivex.Flowable;
import javax.inject.Inject;
import javax.inject.Singleton;
import io.reactivex.processors.PublishProcessor;
import kotlin.Unit;

/**
 * The app's settings and counters. Each instance counts one session when created, so it is meant
 * to be made once per app start. The observe* streams emit on a change of the stored value,
 * whoever writes it; observeAddress also emits the current address first.
 */
@Singleton
public final class AppPreferences {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final PublishProcessor<String> changedKeys = PublishProcessor.create();
    // Held here because SharedPreferences keeps its listeners only weakly
    private final SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
        if (key != null) {
            changedKeys.onNext(key);
        }
    };

    @Inject
    public AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(listener);
        preferences.edit().putInt("session_count", getSessionCount() + 1).apply();
    }

    private Flowable<Object> changesOf(String key) {
        return changedKeys.filter(key::equals).map(it -> Unit.INSTANCE);
    }

    public final String getContentLanguage() {
        return preferences.getString("content_language", null);
    }

    public final void setContentLanguage(String language) {
        preferences.edit().putString("content_language", language).apply();
    }

    public final Flowable<Object> observeLanguageChanges() {
        return changesOf("content_language");
    }

    public final Address getAddress() {
        Address address = gson.fromJson(preferences.getString("address", null), Address.class);
        return address != null ? address : AddressUtilsKt.empty(Address.Companion);
    }

    public final Flowable<Address> getSavedAddress() {
        return Flowable.fromCallable(this::getAddress);
    }

    public final Flowable<Address> observeAddress() {
        return changesOf("address").startWith(Unit.INSTANCE).map(it -> getAddress());
    }

    /** The address the user picked; the app's location comes from it from now on. */
    public final void setAddress(Address address) {
        preferences.edit().putString("address", gson.toJson(address)).putString("location_mode", LocationMode.SAVED_ADDRESS.name()).apply();
    }

    public final LocationMode getLocationMode() {
        return LocationMode.valueOf(preferences.getString("location_mode", LocationMode.DEVICE_LOCATION.name()));
    }

    public final ViewingOption getBrochureOption() {
        return ViewingOption.valueOf(preferences.getString("brochure_option", ViewingOption.NOTHING.name()));
    }

    public final Flowable<Object> observeBrochureOptionChanges() {
        return changesOf("brochure_option");
    }

    public final SelectedScreen getSelectedScreen() {
        return SelectedScreen.valueOf(preferences.getString("selected_screen", SelectedScreen.NEW_BROCHURES.name()));
    }

    public final void setSelectedScreen(SelectedScreen screen) {
        preferences.edit().putString("selected_screen", screen.name()).apply();
    }

    /** The selected screen now and on each change. */
    public final Flowable<SelectedScreen> observeSelectedScreen() {
        return changesOf("selected_screen").startWith(Unit.INSTANCE).map(it -> getSelectedScreen());
    }

    /**
     * Whether a start screen was ever chosen, which the first run has not. Read without an
     * instance, since each instance counts a session.
     */
    public static boolean isSelectedScreenChosen(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).contains("selected_screen");
    }

    public final int getBrochureClickCount() {
        return preferences.getInt("brochure_clicks", 0);
    }

    public final void incrementBrochureClicks() {
        preferences.edit().putInt("brochure_clicks", getBrochureClickCount() + 1).apply();
    }

    public final int getSessionCount() {
        return preferences.getInt("session_count", 0);
    }

    /** The order of the favourites; NOT_SPECIFIC when none is stored. */
    public final FavoritesSortOrder favoritesSortOrder() {
        return FavoritesSortOrder.valueOf(preferences.getString("favorites_sort_order", FavoritesSortOrder.NOT_SPECIFIC.name()));
    }

    public final void setFavoritesSortOrder(FavoritesSortOrder order) {
        preferences.edit().putString("favorites_sort_order", order.name()).apply();
    }

    public final boolean isFirstRun() {
        return preferences.getBoolean("first_run", true);
    }

    public final void setFirstRun(boolean firstRun) {
        preferences.edit().putBoolean("first_run", firstRun).apply();
    }

    public final boolean isGeneralAlertEnabled() {
        return preferences.getBoolean("general_alert", true);
    }

    public final void setGeneralAlertEnabled(boolean enabled) {
        preferences.edit().putBoolean("general_alert", enabled).apply();
    }

    public final boolean isNewsletterEnabled() {
        return preferences.getBoolean("newsletter", false);
    }

    public final void setNewsletterEnabled(boolean enabled) {
        preferences.edit().putBoolean("newsletter", enabled).apply();
    }

    public final String getNewsletterEmail() {
        return preferences.getString("newsletter_email", "");
    }

    public final void setNewsletterEmail(String email) {
        preferences.edit().putString("newsletter_email", email).apply();
    }

    public final boolean isWelcomeInNewAppShown() {
        return preferences.getBoolean("welcome_in_new_app_shown", false);
    }

    public final void markWelcomeInNewAppShown() {
        preferences.edit().putBoolean("welcome_in_new_app_shown", true).apply();
    }

    public final boolean isRatingAlertShown() {
        return preferences.getBoolean("rating_alert_shown", false);
    }

    public final void setRatingAlertShown(boolean shown) {
        preferences.edit().putBoolean("rating_alert_shown", shown).apply();
    }

    public final boolean isAlternativeAppAlertShown() {
        return preferences.getBoolean("alternative_app_alert_shown", false);
    }

    public final void setAlternativeAppAlertShown(boolean shown) {
        preferences.edit().putBoolean("alternative_app_alert_shown", shown).apply();
    }
}
