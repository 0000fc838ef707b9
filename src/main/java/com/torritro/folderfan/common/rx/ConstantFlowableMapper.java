/*
 * Ignores the Unit it receives and returns the one stored Flowable, so each refresh signal seen by
 * switchMap resubscribes to the same source.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import kotlin.Unit;

final class ConstantFlowableMapper<T, R> implements Function<Unit, Flowable<T>> {
   final Flowable flowable;

   @Override
   public final Flowable<T> apply(Unit it) {
      return this.flowable;
   }

   ConstantFlowableMapper(Flowable flowable) {
      this.flowable = flowable;
   }
}
