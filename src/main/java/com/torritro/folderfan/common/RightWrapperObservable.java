package com.torritro.folderfan.common;

import io.reactivex.functions.Function;

/**
 * This is a stateless mapper that wraps each item with a_4.b. It is used by
 * observableMapToEitherWithError before the error fallback.
 */
final class RightWrapperObservable implements Function {
   @Override
   public final n.b.a.a.c_2 apply(Object it) {
      return n.b.a.a.a_4.b(it);
   }

   static {
      RightWrapperObservable instance = new RightWrapperObservable();
      INSTANCE = instance;
   }

   public static final RightWrapperObservable INSTANCE;
}
