package com.torritro.folderfan.common;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

/**
 * This is the concatMap mapper for observableOnlyLeft. The bridging apply(Object) casts, so a
 * non-n.b.a.a element throws ClassCastException.
 */
final class ObservableLeftsOnly implements Function {
   public final Observable apply(n.b.a.a it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Observable)it.a(ObservableJust.INSTANCE, ObservableEmpty.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((n.b.a.a)o);
   }

   static {
      ObservableLeftsOnly instance = new ObservableLeftsOnly();
      INSTANCE = instance;
   }

   public static final ObservableLeftsOnly INSTANCE;
}
