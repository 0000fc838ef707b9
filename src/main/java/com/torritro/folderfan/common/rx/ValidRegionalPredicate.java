/*
 * Passes a (brochure, address) pair only when the address is empty and the brochure is regional,
 * the complement of InvalidRegionalPredicate; passIfNotValidRegional filters with it.
 */
package com.torritro.folderfan.common.rx;

import com.torritro.folderfan.api.models.Brochure;
import com.torritro.folderfan.presenter.settings.location.Address;
import com.torritro.folderfan.presenter.settings.location.AddressUtilsKt;

import io.reactivex.functions.Predicate;

import kotlin.Pair;

final class ValidRegionalPredicate<T> implements Predicate<Pair<Brochure, Address>> {
   public static final ValidRegionalPredicate INSTANCE = new ValidRegionalPredicate();

   @Override
   public final boolean test(Pair<Brochure, Address> pair) {
      Brochure brochure = pair.component1();
      Address address = pair.component2();
      // Both conditions must hold, so a non-regional brochure never passes, whatever the address.
      return AddressUtilsKt.isEmpty(address) && brochure.getRegional();
   }
}
