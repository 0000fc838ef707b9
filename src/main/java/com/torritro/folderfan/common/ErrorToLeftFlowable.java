package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;
import org.reactivestreams.Publisher;

/**
 * This is the onErrorResumeNext fallback. The error becomes one Either.left-wrapped item, and then the
 * Flowable completes instead of failing.
 */
final class ErrorToLeftFlowable<T> implements Function<Throwable, Publisher<? extends Either<? extends Throwable, ? extends T>>> {
   @Override
   public final Flowable apply(Throwable throwable) {
      Intrinsics.checkParameterIsNotNull(throwable, "throwable");
      return Flowable.just(Either.Companion.left(throwable));
   }

   static {
      ErrorToLeftFlowable instance = new ErrorToLeftFlowable<>();
      INSTANCE = instance;
   }

   public static final ErrorToLeftFlowable INSTANCE;
}
