/*
 * Ignores its argument and returns an empty, completing Observable; ObservableRightsOnly uses it
 * as the Left arm, so Left values are dropped.
 */
package com.torritro.folderfan.common;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ObservableEmptyOf extends Lambda implements Function1 {
   public static final ObservableEmptyOf INSTANCE;

   @Override
   public final Observable invoke(Object it) {
      return Observable.empty();
   }

   ObservableEmptyOf() {
      super(1);
   }

   static {
      ObservableEmptyOf instance = new ObservableEmptyOf();
      INSTANCE = instance;
   }
}
