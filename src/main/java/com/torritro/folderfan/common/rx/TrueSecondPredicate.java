/*
 * Passes a (value, flag) pair only when the flag is true; passIfTrue uses it to gate items on the
 * latest Boolean.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.functions.Predicate;

import kotlin.Pair;

final class TrueSecondPredicate<T> implements Predicate<Pair<? extends T, Boolean>> {
   public static final TrueSecondPredicate INSTANCE = new TrueSecondPredicate();

   @Override
   public final boolean test(Pair<? extends T, Boolean> it) {
      return it.getSecond().booleanValue();
   }
}
