/*
 * scan accumulator for pagination: applies each incoming Function1 update to the current
 * DataLoader and returns the result as the next state.
 */
package com.torritro.folderfan.common.rxlog;

import io.reactivex.functions.BiFunction;

import kotlin.jvm.functions.Function1;

final class StateAccumulator implements BiFunction {
   public static final StateAccumulator INSTANCE = new StateAccumulator();

   public final DataLoader accumulate(DataLoader state, Function1 func) {
      return (DataLoader)func.invoke(state);
   }

   @Override
   public Object apply(Object state, Object func) {
      return accumulate((DataLoader) state, (Function1) func);
   }

}
