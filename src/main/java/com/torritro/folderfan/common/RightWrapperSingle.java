package com.torritro.folderfan.common;

import io.reactivex.functions.Function;

/**
 * This is a stateless mapper that wraps the Single's success value with a_4.b. It runs before the
 * error fallback.
 */
final class RightWrapperSingle implements Function {
   @Override
   public final n.b.a.a.c_2 apply(Object it) {
      return n.b.a.a.a_4.b(it);
   }

   static {
      RightWrapperSingle instance = new RightWrapperSingle();
      INSTANCE = instance;
   }

   public static final RightWrapperSingle INSTANCE;
}
