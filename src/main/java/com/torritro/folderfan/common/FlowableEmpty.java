/*
 * Ignores its argument and returns an empty Flowable that completes at once; FlowableLeftsOnly
 * uses it as the Right arm, so Right values emit nothing.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FlowableEmpty extends Lambda implements Function1 {
   public static final FlowableEmpty INSTANCE;

   @Override
   public final Flowable invoke(Object it) {
      return Flowable.empty();
   }

   FlowableEmpty() {
      super(1);
   }

   static {
      FlowableEmpty instance = new FlowableEmpty();
      INSTANCE = instance;
   }
}
