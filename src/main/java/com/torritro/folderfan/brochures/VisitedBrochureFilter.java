package com.torritro.folderfan.brochures;

import com.torritro.folderfan.db.VisitedBrochure;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

// Maps any stored visit of a brochure to false.
final class VisitedBrochureFilter<T, R> implements Function<T, R> {
    public static final VisitedBrochureFilter INSTANCE = new VisitedBrochureFilter<>();

    @Override
    public Object apply(Object o) {
        return isVisited((VisitedBrochure) o);
    }

    /**
     * The row is passed through the check, but its contents never change the result.
     */
    public boolean isVisited(VisitedBrochure it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return false;
    }
}
