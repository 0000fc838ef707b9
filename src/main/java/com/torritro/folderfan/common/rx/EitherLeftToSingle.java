/*
 * Wraps any value in an Either Left inside a Single that succeeds at once; mapToKnownError passes
 * it to the fold of the parser's result.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.Single;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.funktionale.either.Either;

final class EitherLeftToSingle extends Lambda<Single> implements Function1<Object, Single> {
   public static final EitherLeftToSingle INSTANCE = new EitherLeftToSingle();

   @Override
   public final Single invoke(Object it) {
      return Single.just(Either.Companion.left(it));
   }

   EitherLeftToSingle() {
      super(1);
   }
}
