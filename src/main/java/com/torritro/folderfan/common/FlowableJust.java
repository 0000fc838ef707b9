/*
 * Wraps its argument in a one-item Flowable; FlowableLeftsOnly uses it as the Left arm, so each
 * Left value is emitted unwrapped.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FlowableJust extends Lambda implements Function1 {
   public static final FlowableJust INSTANCE;

   @Override
   public final Flowable invoke(Object it) {
      return Flowable.just(it);
   }

   FlowableJust() {
      super(1);
   }

   static {
      FlowableJust instance = new FlowableJust();
      INSTANCE = instance;
   }
}
