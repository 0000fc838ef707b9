/*
 * Returns its argument unchanged; flowableMapToRightOr uses it as the Right fold arm to unwrap
 * Right values.
 */
package com.torritro.folderfan.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class Identity extends Lambda implements Function1 {
   public static final Identity INSTANCE;

   Identity() {
      super(1);
   }

   @Override
   public final Object invoke(Object it) {
      return it;
   }

   static {
      Identity instance = new Identity();
      INSTANCE = instance;
   }
}
