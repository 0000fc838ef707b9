package com.torritro.folderfan.common;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

/**
 * This is a stateless map function that wraps each item with Either.right. A single shared INSTANCE is
 * used.
 */
final class RightMapper implements Function {
   @Override
   public final Either.Right apply(Object t) {
      return Either.Companion.right(t);
   }

   static {
      RightMapper instance = new RightMapper();
      INSTANCE = instance;
   }

   public static final RightMapper INSTANCE;
}
