/*
 * Wraps its argument in a one-item Flowable; SingleRightsToFlowable uses it as the Right arm, so a
 * Right value becomes the only item.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FlowableJustSingle extends Lambda implements Function1 {
   public static final FlowableJustSingle INSTANCE;

   @Override
   public final Flowable invoke(Object it) {
      return Flowable.just(it);
   }

   FlowableJustSingle() {
      super(1);
   }

   static {
      FlowableJustSingle instance = new FlowableJustSingle();
      INSTANCE = instance;
   }
}
