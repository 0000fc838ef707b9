package com.torritro.folderfan.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * It ignores its argument and always returns the shared n.b.b.a.a_2.a value.
 */
final class NoneProvider extends Lambda implements Function1 {
   public static final NoneProvider INSTANCE;

   @Override
   public final n.b.b.a.a_2 invoke(Object it) {
      return n.b.b.a.a_2.a;
   }

   NoneProvider() {
      super(1);
   }

   static {
      NoneProvider instance = new NoneProvider();
      INSTANCE = instance;
   }
}
