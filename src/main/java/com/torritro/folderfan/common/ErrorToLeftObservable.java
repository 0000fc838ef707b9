package com.torritro.folderfan.common;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

/**
 * This is the Observable onErrorResumeNext fallback. It emits one Either.left-wrapped Throwable and then
 * completes, so subscribers never receive onError.
 */
final class ErrorToLeftObservable<T> implements Function<Throwable, ObservableSource<? extends Either<? extends Throwable, ? extends T>>> {
   @Override
   public final Observable apply(Throwable throwable) {
      Intrinsics.checkParameterIsNotNull(throwable, "throwable");
      return Observable.just(Either.Companion.left(throwable));
   }

   static {
      ErrorToLeftObservable instance = new ErrorToLeftObservable<>();
      INSTANCE = instance;
   }

   public static final ErrorToLeftObservable INSTANCE;
}
