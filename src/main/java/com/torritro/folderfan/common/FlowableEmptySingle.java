/*
 * Ignores its argument and returns an empty, completing Flowable; SingleRightsToFlowable uses it
 * as the Left arm, so a Left produces no item.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FlowableEmptySingle extends Lambda implements Function1 {
   public static final FlowableEmptySingle INSTANCE;

   @Override
   public final Flowable invoke(Object it) {
      return Flowable.empty();
   }

   FlowableEmptySingle() {
      super(1);
   }

   static {
      FlowableEmptySingle instance = new FlowableEmptySingle();
      INSTANCE = instance;
   }
}
