package com.torritro.folderfan.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * This is the Left fold arm for flowableDoOnRight. invoke calls the empty invokeVoid and returns
 * Unit.INSTANCE, so Left items trigger no side effect.
 */
final class UnitLambda extends Lambda implements Function1 {
   public static final UnitLambda INSTANCE;

   @Override
   public Object invoke(Object it) {
      invokeVoid(it);
      return Unit.INSTANCE;
   }

   public final void invokeVoid(Object it) {
   }

   UnitLambda() {
      super(1);
   }

   static {
      UnitLambda instance = new UnitLambda();
      INSTANCE = instance;
   }
}
