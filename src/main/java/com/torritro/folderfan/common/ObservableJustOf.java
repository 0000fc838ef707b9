/*
 * Wraps its argument in a one-item Observable; ObservableRightsOnly uses it as the Right arm, so
 * each Right value is emitted unwrapped.
 */
package com.torritro.folderfan.common;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ObservableJustOf extends Lambda implements Function1 {
   public static final ObservableJustOf INSTANCE;

   @Override
   public final Observable invoke(Object it) {
      return Observable.just(it);
   }

   ObservableJustOf() {
      super(1);
   }

   static {
      ObservableJustOf instance = new ObservableJustOf();
      INSTANCE = instance;
   }
}
