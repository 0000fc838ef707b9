/*
 * Passes every LocationError other than RESOLUTION_REQUIRED, so the presenter's general error
 * stream leaves those to the resolution stream.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.common.LocationError;

import io.reactivex.functions.Predicate;

final class ResolutionRequiredPredicate<T> implements Predicate<LocationError> {
    public static final ResolutionRequiredPredicate RESOLUTION_REQUIRED_FILTER = new ResolutionRequiredPredicate();

    @Override
    public final boolean test(LocationError locationError) {
        return locationError != LocationError.RESOLUTION_REQUIRED;
    }
}
