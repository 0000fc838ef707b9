/*
 * This is the flatMapPublisher mapper for singleOnlyRight. It folds the Single's Either into an
 * empty Flowable for a Left or a one-item Flowable of the Right value. The bridging apply(Object)
 * casts its argument to Either.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

final class SingleRightsToFlowable implements Function {
   public final Flowable apply(Either it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Flowable)it.fold(FlowableEmptySingle.INSTANCE, FlowableJustSingle.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((Either)o);
   }

   static {
      SingleRightsToFlowable instance = new SingleRightsToFlowable();
      INSTANCE = instance;
   }

   public static final SingleRightsToFlowable INSTANCE;
}
