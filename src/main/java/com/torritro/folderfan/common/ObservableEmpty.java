/*
 * Ignores its argument and returns an Observable that completes at once; ObservableLeftsOnly uses
 * it as the Right arm, so Right values emit nothing.
 */
package com.torritro.folderfan.common;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ObservableEmpty extends Lambda implements Function1 {
   public static final ObservableEmpty INSTANCE;

   @Override
   public final Observable invoke(Object it) {
      return Observable.empty();
   }

   ObservableEmpty() {
      super(1);
   }

   static {
      ObservableEmpty instance = new ObservableEmpty();
      INSTANCE = instance;
   }
}
