package com.torritro.folderfan.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.funktionale.option.Option;

/**
 * It ignores its argument and always returns the shared Option.None.INSTANCE value.
 */
final class NoneProvider extends Lambda implements Function1 {
   public static final NoneProvider INSTANCE;

   @Override
   public final Option.None invoke(Object it) {
      return Option.None.INSTANCE;
   }

   NoneProvider() {
      super(1);
   }

   static {
      NoneProvider instance = new NoneProvider();
      INSTANCE = instance;
   }
}
