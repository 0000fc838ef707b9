package com.torritro.folderfan.common;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

/**
 * This is the concatMap mapper for observableOnlyLeft. The bridging apply(Object) casts, so a
 * non-Either element throws ClassCastException.
 */
final class ObservableLeftsOnly implements Function {
   public final Observable apply(Either it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Observable)it.fold(ObservableJust.INSTANCE, ObservableEmpty.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((Either)o);
   }

   static {
      ObservableLeftsOnly instance = new ObservableLeftsOnly();
      INSTANCE = instance;
   }

   public static final ObservableLeftsOnly INSTANCE;
}
