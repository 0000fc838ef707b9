package com.torritro.folderfan.common;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

/**
 * This is a stateless mapper that wraps the Single's success value with Either.right. It runs before the
 * error fallback.
 */
final class RightWrapperSingle implements Function {
   @Override
   public final Either.Right apply(Object it) {
      return Either.Companion.right(it);
   }

   static {
      RightWrapperSingle instance = new RightWrapperSingle();
      INSTANCE = instance;
   }

   public static final RightWrapperSingle INSTANCE;
}
