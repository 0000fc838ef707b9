/*
 * Dagger factory that supplies the SchedulerProvider by calling AppModule.provideSchedulerProvider
 * on each get and throwing NullPointerException if the module returns null.
 */
package com.torritro.folderfan.common.network;

import com.torritro.folderfan.common.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory<SchedulerProvider> {
  private final AppModule module;

  public SettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    // No caching here; every get goes back to the module.
    return provideSettings(module);
  }

  public static SettingsFactory create(AppModule module) {
    return new SettingsFactory(module);
  }

  public static SchedulerProvider provideSettings(AppModule module) {
    return Preconditions.checkNotNull(module.provideSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
