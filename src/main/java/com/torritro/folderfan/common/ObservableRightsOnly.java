package com.torritro.folderfan.common;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

/**
 * This is the concatMap mapper for observableOnlyRight. Its fold arguments are in the reverse
 * order of ObservableLeftsOnly, so opposite elements survive.
 */
final class ObservableRightsOnly implements Function {
   public final Observable apply(n.b.a.a it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Observable)it.a(ObservableEmptyOf.INSTANCE, ObservableJustOf.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((n.b.a.a)o);
   }

   static {
      ObservableRightsOnly instance = new ObservableRightsOnly();
      INSTANCE = instance;
   }

   public static final ObservableRightsOnly INSTANCE;
}
