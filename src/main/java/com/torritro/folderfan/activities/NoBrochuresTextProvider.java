/*
 * Kotlin zero-argument function that returns MainActivity's no-brochures string each time it is
 * invoked.
 */
package com.torritro.folderfan.activities;

import com.torritro.allefolders.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoBrochuresTextProvider extends Lambda<String> implements Function0<String> {
  final MainActivity activity;

  @Override
  public final String invoke() {
    // Read on every invoke, so the text follows the activity's current resources rather than a
    // value captured at construction.
    String string = activity.getString(R.string.no_brochures);
    Intrinsics.checkExpressionValueIsNotNull((Object) string, "activity.getString(R.string.no_brochures)");
    return string;
  }

  NoBrochuresTextProvider(MainActivity mainActivity) {
    // Arity 0 matches Function0.
    super(0);
    activity = mainActivity;
  }
}
