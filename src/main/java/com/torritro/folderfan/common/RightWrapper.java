package com.torritro.folderfan.common;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

/**
 * This is a stateless mapper that wraps each item with Either.right. It runs before onErrorResumeNext in
 * flowableMapToEitherWithError.
 */
final class RightWrapper implements Function {
   @Override
   public final Either.Right apply(Object it) {
      return Either.Companion.right(it);
   }

   static {
      RightWrapper instance = new RightWrapper();
      INSTANCE = instance;
   }

   public static final RightWrapper INSTANCE;
}
