package com.torritro.folderfan.common;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

/**
 * This is a stateless mapper that wraps the success value of function's Single with Either.right.
 */
final class SingleRightWrapper implements Function {
   @Override
   public final Either.Right apply(Object it) {
      return Either.Companion.right(it);
   }

   static {
      SingleRightWrapper instance = new SingleRightWrapper();
      INSTANCE = instance;
   }

   public static final SingleRightWrapper INSTANCE;
}
