package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

/**
 * This is the concatMap mapper for flowableOnlyLeft. The bridging apply(Object) casts, so a
 * non-n.b.a.a element throws ClassCastException.
 */
final class FlowableLeftsOnly implements Function {
   public final Flowable apply(n.b.a.a it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Flowable)it.a(FlowableJust.INSTANCE, FlowableEmpty.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((n.b.a.a)o);
   }

   static {
      FlowableLeftsOnly instance = new FlowableLeftsOnly();
      INSTANCE = instance;
   }

   public static final FlowableLeftsOnly INSTANCE;
}
