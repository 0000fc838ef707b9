/*
 * Function object that turns a Throwable into a failing Single; mapToKnownError gives it to the
 * fold of the parser's Try, so a failure stays an error.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.Single;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.funktionale.either.Either;

final class ThrowableToSingle extends Lambda<Single<Either.Left>> implements Function1<Throwable, Single<Either.Left>> {
   public static final ThrowableToSingle INSTANCE = new ThrowableToSingle();

   @Override
   public final Single<Either.Left> invoke(Throwable it) {
      return Single.error(it);
   }

   ThrowableToSingle() {
      super(1);
   }
}
