package com.torritro.folderfan.common;

import io.reactivex.functions.Function;

/**
 * This is a stateless mapper that wraps each item with a_4.b. It runs before onErrorResumeNext in
 * flowableMapToEitherWithError.
 */
final class RightWrapper implements Function {
   @Override
   public final n.b.a.a.c_2 apply(Object it) {
      return n.b.a.a.a_4.b(it);
   }

   static {
      RightWrapper instance = new RightWrapper();
      INSTANCE = instance;
   }

   public static final RightWrapper INSTANCE;
}
