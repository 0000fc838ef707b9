/*
 * Stateless shared predicate that passes only empty lists; filterListEmpty uses it to drop each
 * non-empty emission.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.functions.Predicate;

import java.util.List;

final class EmptyListPredicate<T> implements Predicate<List<? extends T>> {
   public static final EmptyListPredicate INSTANCE = new EmptyListPredicate();

   @Override
   public final boolean test(List<? extends T> it) {
      return it.isEmpty();
   }
}
