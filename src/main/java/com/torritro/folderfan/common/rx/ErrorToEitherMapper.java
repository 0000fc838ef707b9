/*
 * Wraps each value in an Either Right; mapToKnownError applies it to successful results so they
 * share one Either type with known errors.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.functions.Function;

import org.funktionale.either.Either;

final class ErrorToEitherMapper<T, R> implements Function<T, Either.Right> {
   public static final ErrorToEitherMapper INSTANCE = new ErrorToEitherMapper();

   @Override
   public final Either.Right apply(T it) {
      return Either.Companion.right(it);
   }
}
