/*
 * Observable twin of ConstantFlowableMapper: every Unit maps to the same stored Observable, which
 * switchMap in refresh subscribes to again, dropping the earlier subscription.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.Unit;

final class ConstantObservableMapper<T, R> implements Function<Unit, Observable<T>> {
   final Observable observable;

   @Override
   public final Observable<T> apply(Unit it) {
      return this.observable;
   }

   ConstantObservableMapper(Observable observable) {
      this.observable = observable;
   }
}
