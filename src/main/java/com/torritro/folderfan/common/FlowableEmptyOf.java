/*
 * Ignores its argument and returns a Flowable that completes with no items; FlowableRightsOnly
 * uses it as the Left arm, so Left values are dropped.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FlowableEmptyOf extends Lambda implements Function1 {
   public static final FlowableEmptyOf INSTANCE;

   @Override
   public final Flowable invoke(Object it) {
      return Flowable.empty();
   }

   FlowableEmptyOf() {
      super(1);
   }

   static {
      FlowableEmptyOf instance = new FlowableEmptyOf();
      INSTANCE = instance;
   }
}
