/*
 * Rx Function that turns each Integer from the loader processor into an OffsetUpdater, so an
 * offset request becomes a state update for the scan.
 */
package com.torritro.folderfan.common.rxlog;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class OffsetMapper<T, R> implements Function {
   public static final OffsetMapper INSTANCE = new OffsetMapper<>();

   public final Function1 apply(Integer newOffset) {
      return (Function1)(new OffsetUpdater(newOffset));
   }

   @Override
   public Object apply(Object value) {
      return apply((Integer) value);
   }

}
