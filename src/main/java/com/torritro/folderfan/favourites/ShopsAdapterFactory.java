package com.torritro.folderfan.favourites;

import android.content.Context;

import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.tracking.DateFormatter;
import com.torritro.folderfan.common.tracking.GridPadder;
import com.torritro.folderfan.db.VisitedBrochuresDao;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.repository.FavouriteShopsRepository;
import com.torritro.folderfan.repository.ShopSubscriptionRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new FavouritesPresenter on each get(), pulling every dependency from its provider at
 * that moment rather than at construction.
 */
public final class ShopsAdapterFactory implements Factory<FavouritesPresenter> {
    private final Provider<FavouriteShopsRepository> dataProvider;
    private final Provider<ShopSubscriptionRepository> contentProvider;
    private final Provider<SchedulerProvider> brochureProvider;
    private final Provider<VisitedBrochuresDao> visitedBrochuresDao;
    private final Provider<AppPreferences> appPreferences;
    private final Provider<Context> context;
    private final Provider<DateFormatter> dateValidityHelper;
    private final Provider<GridPadder> validityHelper;

    public ShopsAdapterFactory(Provider<FavouriteShopsRepository> dataProvider, Provider<ShopSubscriptionRepository> contentProvider, Provider<SchedulerProvider> brochureProvider, Provider<VisitedBrochuresDao> visitedBrochuresDao, Provider<AppPreferences> appPreferences, Provider<Context> context, Provider<DateFormatter> dateValidityHelper, Provider<GridPadder> validityHelper) {
        this.dataProvider = dataProvider;
        this.contentProvider = contentProvider;
        this.brochureProvider = brochureProvider;
        this.visitedBrochuresDao = visitedBrochuresDao;
        this.appPreferences = appPreferences;
        this.context = context;
        this.dateValidityHelper = dateValidityHelper;
        this.validityHelper = validityHelper;
    }

    @Override
    public FavouritesPresenter get() {
        // The argument order must match the FavouritesPresenter constructor. Several field names
        // do not match their types, so go by the Provider type parameters when reordering.
        return new FavouritesPresenter(this.dataProvider.get(), this.contentProvider.get(), this.brochureProvider.get(), this.visitedBrochuresDao.get(), this.appPreferences.get(), this.context.get(), this.dateValidityHelper.get(), this.validityHelper.get());
    }

    /**
     * Static entry point that only wraps the eight providers, with nothing resolved yet.
     */
    public static ShopsAdapterFactory create(Provider<FavouriteShopsRepository> dataProvider, Provider<ShopSubscriptionRepository> contentProvider, Provider<SchedulerProvider> brochureProvider, Provider<VisitedBrochuresDao> visitedBrochuresDao, Provider<AppPreferences> appPreferences, Provider<Context> context, Provider<DateFormatter> dateValidityHelper, Provider<GridPadder> validityHelper) {
        return new ShopsAdapterFactory(dataProvider, contentProvider, brochureProvider, visitedBrochuresDao, appPreferences, context, dateValidityHelper, validityHelper);
    }
}
