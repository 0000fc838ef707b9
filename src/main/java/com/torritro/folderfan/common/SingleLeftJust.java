package com.torritro.folderfan.common;

import io.reactivex.Single;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.funktionale.either.Either;

/**
 * It wraps the value with Either.left in Single.just, so that fold branch succeeds immediately without
 * calling function.
 */
final class SingleLeftJust extends Lambda implements Function1 {
   public static final SingleLeftJust INSTANCE;

   @Override
   public final Single invoke(Object it) {
      Single result = Single.just(Either.Companion.left(it));
      Intrinsics.checkExpressionValueIsNotNull(result, "io.reactivex.Single.just(Either.left(it))");
      return result;
   }

   SingleLeftJust() {
      super(1);
   }

   static {
      SingleLeftJust instance = new SingleLeftJust();
      INSTANCE = instance;
   }
}
