/*
 * Stateless shared predicate that passes only lists with at least one element; filterListNotEmpty
 * filters with it.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.functions.Predicate;

import java.util.List;

final class NotEmptyListPredicate<T> implements Predicate<List<? extends T>> {
   public static final NotEmptyListPredicate INSTANCE = new NotEmptyListPredicate();

   @Override
   public final boolean test(List<? extends T> it) {
      return !it.isEmpty();
   }
}
