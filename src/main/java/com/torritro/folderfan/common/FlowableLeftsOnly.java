package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

/**
 * This is the concatMap mapper for flowableOnlyLeft. The bridging apply(Object) casts, so a
 * non-Either element throws ClassCastException.
 */
final class FlowableLeftsOnly implements Function {
   public final Flowable apply(Either it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Flowable)it.fold(FlowableJust.INSTANCE, FlowableEmpty.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((Either)o);
   }

   static {
      FlowableLeftsOnly instance = new FlowableLeftsOnly();
      INSTANCE = instance;
   }

   public static final FlowableLeftsOnly INSTANCE;
}
