/*
 * Root Dagger component, scoped @Singleton, that combines the Android injection modules with the
 * app's provider and binding modules to inject AppInjector. Its Builder takes an AppModule and
 * binds the Context instance directly; AppProviders' context-based providers receive that same
 * Context. Calling build() yields the component.
 */
package com.torritro.folderfan;

import android.content.Context;

import com.torritro.folderfan.activities.GooglePlayServicesChecker;
import com.torritro.folderfan.common.analytics2.AnalyticsModule;
import com.torritro.folderfan.common.network.AppModule;
import com.torritro.folderfan.injection.AppInjector;
import com.torritro.folderfan.injection.ViewerBindings;
import com.torritro.folderfan.injection.SettingsBindings;
import com.torritro.folderfan.injection.SearchContestBindings;
import com.torritro.folderfan.injection.MapLocationBindings;
import com.torritro.folderfan.injection.ShoppingBindings;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;
import javax.inject.Singleton;

@Singleton
@Component(modules = {AndroidInjectionModule.class, AndroidSupportInjectionModule.class, AppModule.class, AppProviders.class, GooglePlayServicesChecker.class, ViewerBindings.class, SettingsBindings.class, AnalyticsModule.class, SearchContestBindings.class, MapLocationBindings.class, ShoppingBindings.class, com.torritro.folderfan.injection.ScenesBindings.class, com.torritro.folderfan.activities.ContestSuccessModule.class, com.torritro.folderfan.injection.StartBindings.class})
public interface FfApplicationComponent extends AndroidInjector<AppInjector> {

  @Component.Builder
  interface Builder {
    FfApplicationComponent.Builder setAppModule(AppModule appModule);
    FfApplicationComponent build();
    @BindsInstance
    FfApplicationComponent.Builder setContext(Context context);
  }
}
