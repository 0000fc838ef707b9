package com.torritro.folderfan.common;

import io.reactivex.functions.Function;

/**
 * This is a stateless mapper that wraps the success value of function's Single with a_4.b.
 */
final class SingleRightWrapper implements Function {
   @Override
   public final n.b.a.a.c_2 apply(Object it) {
      return n.b.a.a.a_4.b(it);
   }

   static {
      SingleRightWrapper instance = new SingleRightWrapper();
      INSTANCE = instance;
   }

   public static final SingleRightWrapper INSTANCE;
}
