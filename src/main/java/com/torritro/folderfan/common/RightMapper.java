package com.torritro.folderfan.common;

import io.reactivex.functions.Function;

/**
 * This is a stateless map function that wraps each item with a_4.b. A single shared INSTANCE is
 * used.
 */
final class RightMapper implements Function {
   @Override
   public final n.b.a.a.c_2 apply(Object t) {
      return n.b.a.a.a_4.b(t);
   }

   static {
      RightMapper instance = new RightMapper();
      INSTANCE = instance;
   }

   public static final RightMapper INSTANCE;
}
