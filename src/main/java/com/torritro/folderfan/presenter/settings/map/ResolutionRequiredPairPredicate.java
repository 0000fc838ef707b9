/*
 * Keeps error pairs whose label is exactly RESOLUTION_REQUIRED and drops every other label; the
 * presenter then takes their cause to offer a resolvable location error.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.common.LocationError;

import io.reactivex.functions.Predicate;

import kotlin.Pair;

final class ResolutionRequiredPairPredicate<T> implements Predicate<Pair<? extends LocationError, ? extends Throwable>> {
    public static final ResolutionRequiredPairPredicate RESOLUTION_REQUIRED_PAIR_FILTER = new ResolutionRequiredPairPredicate();

    @Override
    public final boolean test(Pair<? extends LocationError, ? extends Throwable> pair) {
        return pair.getFirst() == LocationError.RESOLUTION_REQUIRED;
    }
}
