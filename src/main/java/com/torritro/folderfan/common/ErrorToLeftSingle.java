package com.torritro.folderfan.common;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

/**
 * This is the Single onErrorResumeNext fallback. The error becomes a successful Either.left-wrapped
 * value, so the Single never fails.
 */
final class ErrorToLeftSingle<T> implements Function<Throwable, SingleSource<? extends Either<? extends Throwable, ? extends T>>> {
   @Override
   public final Single apply(Throwable throwable) {
      Intrinsics.checkParameterIsNotNull(throwable, "throwable");
      return Single.just(Either.Companion.left(throwable));
   }

   static {
      ErrorToLeftSingle instance = new ErrorToLeftSingle<>();
      INSTANCE = instance;
   }

   public static final ErrorToLeftSingle INSTANCE;
}
