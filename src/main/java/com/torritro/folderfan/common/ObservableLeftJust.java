package com.torritro.folderfan.common;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.funktionale.either.Either;

/**
 * It wraps the value with Either.left and emits it as a one-item Observable. It is stateless and shared
 * through INSTANCE.
 */
final class ObservableLeftJust extends Lambda implements Function1 {
   public static final ObservableLeftJust INSTANCE;

   @Override
   public final Observable invoke(Object it) {
      Observable result = Observable.just(Either.Companion.left(it));
      Intrinsics.checkExpressionValueIsNotNull(result, "io.reactivex.Observable.just(Either.left(it))");
      return result;
   }

   ObservableLeftJust() {
      super(1);
   }

   static {
      ObservableLeftJust instance = new ObservableLeftJust();
      INSTANCE = instance;
   }
}
