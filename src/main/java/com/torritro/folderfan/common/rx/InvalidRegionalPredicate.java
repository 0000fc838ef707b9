/*
 * Passes a (brochure, address) pair when the address is not empty or the brochure is not regional,
 * the exact complement of ValidRegionalPredicate; passIfValidRegional filters with it.
 */
package com.torritro.folderfan.common.rx;

import com.torritro.folderfan.api.models.Brochure;
import com.torritro.folderfan.presenter.settings.location.Address;
import com.torritro.folderfan.presenter.settings.location.AddressUtilsKt;

import io.reactivex.functions.Predicate;

import kotlin.Pair;

final class InvalidRegionalPredicate<T> implements Predicate<Pair<Brochure, Address>> {
   public static final InvalidRegionalPredicate INSTANCE = new InvalidRegionalPredicate();

   @Override
   public final boolean test(Pair<Brochure, Address> pair) {
      Brochure brochure = pair.component1();
      Address address = pair.component2();
      // A regional brochure paired with an empty address is the only case that fails.
      return !AddressUtilsKt.isEmpty(address) || !brochure.getRegional();
   }
}
