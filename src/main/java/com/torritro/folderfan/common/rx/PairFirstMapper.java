/*
 * Stateless shared mapper that returns a pair's first element and drops the second; mapToFirst
 * applies it, and the regional filters use it to unwrap brochures.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.functions.Function;

import kotlin.Pair;

final class PairFirstMapper<T, R> implements Function<Pair<? extends T, ? extends R>, T> {
   public static final PairFirstMapper INSTANCE = new PairFirstMapper();

   @Override
   public final T apply(Pair<? extends T, ? extends R> pair) {
      return pair.getFirst();
   }
}
