/*
 * Dagger factory for the no-brochures text supplier; get takes the MainActivity from
 * activityProvider and delegates to ContestSuccessModule through provideNoBrochuresText.
 */
package com.torritro.folderfan.activities;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

public final class NoBrochuresTextFactory implements Factory<Function0<String>> {
  private final Provider<MainActivity> activityProvider;

  public static Function0<String> provideNoBrochuresText(MainActivity mainActivity) {
    Function0<String> text = ContestSuccessModule.provideNoBrochuresText(mainActivity);
    Preconditions.checkNotNull(text, "Cannot return null from a non-@Nullable @Provides method");
    // A null supplier fails the Preconditions check with Dagger's NullPointerException message;
    // otherwise the module's NoBrochuresTextProvider is returned as it is.
    return (Function0<String>) text;
  }

  public static NoBrochuresTextFactory create(Provider<MainActivity> activityProvider) {
    return new NoBrochuresTextFactory(activityProvider);
  }

  public NoBrochuresTextFactory(Provider<MainActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Function0<String> get() {
    return provideNoBrochuresText(activityProvider.get());
  }
}
