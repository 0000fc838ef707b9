package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

/**
 * This is the concatMap mapper for flowableOnlyRight. The fold arguments are swapped relative to
 * FlowableLeftsOnly, so the kept and dropped elements are reversed.
 */
final class FlowableRightsOnly implements Function {
   public final Flowable apply(n.b.a.a it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Flowable)it.a(FlowableEmptyOf.INSTANCE, FlowableJustOf.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((n.b.a.a)o);
   }

   static {
      FlowableRightsOnly instance = new FlowableRightsOnly();
      INSTANCE = instance;
   }

   public static final FlowableRightsOnly INSTANCE;
}
