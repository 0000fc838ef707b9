package com.torritro.folderfan.common;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

/**
 * This is a stateless mapper that wraps each item with Either.right. It is used by
 * observableMapToEitherWithError before the error fallback.
 */
final class RightWrapperObservable implements Function {
   @Override
   public final Either.Right apply(Object it) {
      return Either.Companion.right(it);
   }

   static {
      RightWrapperObservable instance = new RightWrapperObservable();
      INSTANCE = instance;
   }

   public static final RightWrapperObservable INSTANCE;
}
