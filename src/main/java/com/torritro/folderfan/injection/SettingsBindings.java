package com.torritro.folderfan.injection;

import com.torritro.folderfan.ChooseStartScreenActivityComponent;
import com.torritro.folderfan.MyMaterialActivityChooserInjector;
import com.torritro.folderfan.NewsletterActivityComponent;
import com.torritro.folderfan.activities.MainSubcomponentInjector;
import com.torritro.folderfan.activities.SettingsStartSubcomponentInjector;
import com.torritro.folderfan.activities.SettingsSubcomponentInjector;
import com.torritro.folderfan.activities.ShoppingDetailsSubcomponentInjector;
import com.torritro.folderfan.presenter.settings.MyMaterialActivityChooserActivity;
import com.torritro.folderfan.presenter.settings.advertise.AdvertiseFragment;
import com.torritro.folderfan.presenter.settings.disclaimer.DisclaimerFragment;
import com.torritro.folderfan.presenter.settings.favourites.FavoritesSettingsActivity;
import com.torritro.folderfan.presenter.settings.newsletter.NewsletterActivity;
import com.torritro.folderfan.presenter.settings.notifications.NotificationsFragment;
import com.torritro.folderfan.presenter.settings.startscreen.ChooseStartScreenActivity;
import com.torritro.folderfan.presenter.settings.suggestions.SuggestionsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.android.ContributesAndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/** The injectors of the settings screens: share chooser, suggestions, newsletter, start screen, notifications, advertise, disclaimer, favourites' sort order. */
@Module(subcomponents = {MyMaterialActivityChooserInjector.class, SettingsStartSubcomponentInjector.class,
        NewsletterActivityComponent.class, ChooseStartScreenActivityComponent.class,
        ShoppingDetailsSubcomponentInjector.class, SettingsSubcomponentInjector.class, MainSubcomponentInjector.class})
public abstract class SettingsBindings {

    @Binds
    @IntoMap
    @ClassKey(MyMaterialActivityChooserActivity.class)
    abstract AndroidInjector.Factory<?> bindShareChooser(MyMaterialActivityChooserInjector.Builder builder);

    @Binds
    @IntoMap
    @ClassKey(SuggestionsFragment.class)
    abstract AndroidInjector.Factory<?> bindSuggestions(SettingsStartSubcomponentInjector.Builder builder);

    @Binds
    @IntoMap
    @ClassKey(NewsletterActivity.class)
    abstract AndroidInjector.Factory<?> bindNewsletter(NewsletterActivityComponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(ChooseStartScreenActivity.class)
    abstract AndroidInjector.Factory<?> bindStartScreen(ChooseStartScreenActivityComponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(NotificationsFragment.class)
    abstract AndroidInjector.Factory<?> bindNotifications(ShoppingDetailsSubcomponentInjector.Builder builder);

    @Binds
    @IntoMap
    @ClassKey(AdvertiseFragment.class)
    abstract AndroidInjector.Factory<?> bindAdvertise(SettingsSubcomponentInjector.Builder builder);

    @Binds
    @IntoMap
    @ClassKey(DisclaimerFragment.class)
    abstract AndroidInjector.Factory<?> bindDisclaimer(MainSubcomponentInjector.Builder builder);

    @ContributesAndroidInjector
    abstract FavoritesSettingsActivity favoritesSettings();
}
