package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.funktionale.either.Either;

/**
 * It behaves like FlowableLeftJust, emitting one Either.left-wrapped item, and serves as the first fold
 * argument of flowableMapRightWithEither.
 */
final class FlowableLeftOf extends Lambda implements Function1 {
   public static final FlowableLeftOf INSTANCE;

   @Override
   public final Flowable invoke(Object it) {
      Flowable result = Flowable.just(Either.Companion.left(it));
      Intrinsics.checkExpressionValueIsNotNull(result, "io.reactivex.Flowable.just(Either.left(it))");
      return result;
   }

   FlowableLeftOf() {
      super(1);
   }

   static {
      FlowableLeftOf instance = new FlowableLeftOf();
      INSTANCE = instance;
   }
}
