package com.torritro.folderfan.common;

import io.reactivex.Single;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * It wraps the value with a_4.a in Single.just, so that fold branch succeeds immediately without
 * calling function.
 */
final class SingleLeftJust extends Lambda implements Function1 {
   public static final SingleLeftJust INSTANCE;

   @Override
   public final Single invoke(Object it) {
      Single result = Single.just(n.b.a.a.a_4.a(it));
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
