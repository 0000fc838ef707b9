package com.torritro.folderfan.injection;

import com.torritro.folderfan.activities.AppSubcomponentInjector;
import com.torritro.folderfan.activities.BrochureSubcomponentInjector;
import com.torritro.folderfan.activities.ContestSubcomponentInjector;
import com.torritro.folderfan.favourites.FavouritesFragment;
import com.torritro.folderfan.features.categories.CategoriesFragment;
import com.torritro.folderfan.features.categories.CategoryBrochuresFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/** The injectors of the home's scenes (categories, a category's brochures and new offers, favourites). */
@Module(subcomponents = {AppSubcomponentInjector.class, BrochureSubcomponentInjector.class, ContestSubcomponentInjector.class})
public abstract class ScenesBindings {

    @Binds
    @IntoMap
    @ClassKey(CategoriesFragment.class)
    abstract AndroidInjector.Factory<?> bindCategoriesFragment(AppSubcomponentInjector.Builder builder);

    @Binds
    @IntoMap
    @ClassKey(CategoryBrochuresFragment.class)
    abstract AndroidInjector.Factory<?> bindCategoryBrochuresFragment(BrochureSubcomponentInjector.Builder builder);

    @Binds
    @IntoMap
    @ClassKey(FavouritesFragment.class)
    abstract AndroidInjector.Factory<?> bindFavouritesFragment(ContestSubcomponentInjector.Builder builder);
}
