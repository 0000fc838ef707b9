/*
 * Turns an upstream error into an Observable of one Either Left holding the Throwable, so
 * onErrorResumeNext in toThrowable ends the stream with that value and a completion instead of an
 * error.
 */
package com.torritro.folderfan.common.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import org.funktionale.either.Either;

final class ThrowableToEitherObservable<T, R> implements Function<Throwable, ObservableSource<? extends Either<? extends Throwable, ? extends T>>> {
   public static final ThrowableToEitherObservable INSTANCE = new ThrowableToEitherObservable();

   @Override
   public final Observable<Either<Throwable, T>> apply(Throwable it) {
      return Observable.just((Either) Either.Companion.left(it));
   }
}
