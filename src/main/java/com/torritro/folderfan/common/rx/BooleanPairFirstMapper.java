/*
 * Shared stateless mapper that keeps the value half of a (value, flag) pair; passIfTrue applies it
 * after the flag has been tested.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.functions.Function;

import kotlin.Pair;

final class BooleanPairFirstMapper<T, R> implements Function<Pair<? extends T, Boolean>, T> {
   public static final BooleanPairFirstMapper INSTANCE = new BooleanPairFirstMapper();

   @Override
   public final T apply(Pair<? extends T, Boolean> it) {
      return it.getFirst();
   }
}
