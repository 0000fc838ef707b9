/*
 * This is the concatMap mapper for flowableOnlyRight. It folds each Either so that a Left yields
 * an empty Flowable and a Right yields a one-item Flowable of its value. The bridging
 * apply(Object) casts its argument to Either.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

final class FlowableRightsOnly implements Function {
   public final Flowable apply(Either it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Flowable)it.fold(FlowableEmptyOf.INSTANCE, FlowableJustOf.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((Either)o);
   }

   static {
      FlowableRightsOnly instance = new FlowableRightsOnly();
      INSTANCE = instance;
   }

   public static final FlowableRightsOnly INSTANCE;
}
