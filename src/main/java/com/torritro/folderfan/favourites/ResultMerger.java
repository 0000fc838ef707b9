package com.torritro.folderfan.favourites;

import io.reactivex.functions.BiFunction;
import org.funktionale.either.Either;
import org.funktionale.either.EitherLike;

// An error from either save step wins; two successes merge into a single success
public final class ResultMerger<T1, T2, R> implements BiFunction<T1, T2, R> {

    @Override
    public final R apply(T1 t1, T2 t2) {
        EitherLike result = (Either) t2;
        EitherLike first = (Either) t1;
        if (first.isLeft()) {
            result = first;
        } else if (!result.isLeft()) {
            // The merged value is a new Object, so a save result carries no ids.
            result = Either.Companion.right(new Object());
        }
        return (R) result;
    }
}
