package com.torritro.folderfan.favourites;

import io.reactivex.functions.BiFunction;

// An error from either save step wins; two successes merge into a single success
public final class ResultMerger<T1, T2, R> implements BiFunction<T1, T2, R> {

    @Override
    public final R apply(T1 t1, T2 t2) {
        n.b.a.b result = (n.b.a.a) t2;
        n.b.a.b first = (n.b.a.a) t1;
        if (first.b()) {
            result = first;
        } else if (!result.b()) {
            // The merged value is a new Object, so a save result carries no ids.
            result = n.b.a.a.a_4.b(new Object());
        }
        return (R) result;
    }
}
