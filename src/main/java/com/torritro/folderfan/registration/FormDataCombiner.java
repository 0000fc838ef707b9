/*
 * Builds a registration from one send click and the latest form input; the click value itself is
 * not used.
 */
package com.torritro.folderfan.registration;

import io.reactivex.functions.Function5;

import kotlin.Pair;
import kotlin.Unit;

public final class FormDataCombiner<T1, T2, T3, T4, T5, R> implements Function5<Unit, String, String, String, Pair<? extends Boolean, ? extends Boolean>, ContestRegistration> {
    @Override
    public final ContestRegistration apply(Unit t, String t1, String t2, String t3, Pair<? extends Boolean, ? extends Boolean> t4) {
        Pair<? extends Boolean, ? extends Boolean> checkboxes = t4;
        // The checkbox pair comes from combineLatest(conditions, newsletter), so component1 is the
        // conditions flag and component2 is the newsletter flag.
        return new ContestRegistration(t1, t2, t3, ((Boolean) checkboxes.component1()).booleanValue(),
                ((Boolean) checkboxes.component2()).booleanValue());
    }
}
