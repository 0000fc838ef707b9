package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.funktionale.either.Either;

/**
 * It wraps the value with Either.left and emits it as a one-item Flowable. It is stateless and shared
 * through INSTANCE.
 */
final class FlowableLeftJust extends Lambda implements Function1 {
   public static final FlowableLeftJust INSTANCE;

   @Override
   public final Flowable invoke(Object it) {
      Flowable result = Flowable.just(Either.Companion.left(it));
      Intrinsics.checkExpressionValueIsNotNull(result, "io.reactivex.Flowable.just(Either.left(it))");
      return result;
   }

   FlowableLeftJust() {
      super(1);
   }

   static {
      FlowableLeftJust instance = new FlowableLeftJust();
      INSTANCE = instance;
   }
}
