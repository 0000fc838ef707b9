/*
 * Wraps its argument in a one-item Flowable; FlowableRightsOnly uses it as the Right arm, so each
 * Right value is emitted unwrapped.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FlowableJustOf extends Lambda implements Function1 {
   public static final FlowableJustOf INSTANCE;

   @Override
   public final Flowable invoke(Object it) {
      return Flowable.just(it);
   }

   FlowableJustOf() {
      super(1);
   }

   static {
      FlowableJustOf instance = new FlowableJustOf();
      INSTANCE = instance;
   }
}
