/*
 * Turns any Throwable into a one-item Flowable holding a Left of NoSuchListError, discarding the
 * original error, so the failure branch of a fold returns the same Either-typed stream as its
 * success branch; one shared INSTANCE is created in the static block.
 */
package com.torritro.folderfan.shoppinglists;

import com.torritro.folderfan.common.NoSuchListError;

import io.reactivex.Flowable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoSuchListMapper extends Lambda<Flowable<org.funktionale.either.Either<? extends Throwable, ? extends Unit>>>
        implements Function1<Throwable, Flowable<org.funktionale.either.Either<? extends Throwable, ? extends Unit>>> {
    public static final NoSuchListMapper INSTANCE;

    @Override
    public final Flowable<org.funktionale.either.Either<? extends Throwable, ? extends Unit>> invoke(Throwable it) {
        Flowable flowable = Flowable.just(org.funktionale.either.Either.Companion.left(NoSuchListError.INSTANCE));
        return flowable;
    }

    NoSuchListMapper() {
        super(1);
    }

    static {
        NoSuchListMapper instance = new NoSuchListMapper();
        INSTANCE = instance;
    }
}
