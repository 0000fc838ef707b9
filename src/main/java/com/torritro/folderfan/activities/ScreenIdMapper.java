/*
 * RxJava function applied to the radio group's checked-id emissions; it turns the two supported
 * radio ids into SelectedScreen values.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.startscreen.SelectedScreen;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

// Maps a checked radio button id to the screen it stands for.
final class ScreenIdMapper<T, R> implements Function<Integer, SelectedScreen> {
  /**
   * Stateless, so one shared instance serves every map call.
   */
  public static final ScreenIdMapper INSTANCE = new ScreenIdMapper();

  ScreenIdMapper() {
  }

  @Override
  public final SelectedScreen apply(Integer it) {
    Intrinsics.checkParameterIsNotNull(it, "it");
    SelectedScreen screen;
    if (it.intValue() == com.torritro.allefolders.R.id.radio_new_brochures) {
      screen = SelectedScreen.NEW_BROCHURES;
    } else if (it.intValue() == com.torritro.allefolders.R.id.radio_categories) {
      screen = SelectedScreen.CATEGORIES;
    } else {
      // Any other id, such as radio_favorites or the value a cleared group reports, throws here,
      // and the exception travels down the stream as an error.
      throw new RuntimeException("Unknown select screen for id: " + it);
    }
    return screen;
  }
}
