/*
 * Wraps its argument in a one-item Observable; ObservableLeftsOnly uses it as the Left arm, so
 * each Left value is emitted unwrapped.
 */
package com.torritro.folderfan.common;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ObservableJust extends Lambda implements Function1 {
   public static final ObservableJust INSTANCE;

   @Override
   public final Observable invoke(Object it) {
      return Observable.just(it);
   }

   ObservableJust() {
      super(1);
   }

   static {
      ObservableJust instance = new ObservableJust();
      INSTANCE = instance;
   }
}
