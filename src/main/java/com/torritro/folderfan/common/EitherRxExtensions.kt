@file:JvmName("EitherRxExtensions")

package com.torritro.folderfan.common

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import org.funktionale.either.Either

// The EitherRxKt statics as the Kotlin extensions that the Kotlin files call.

fun <T> Flowable<T>.behaviorRefCount(): Flowable<T> = EitherRxKt.flowableBehaviorRefCount(this)

fun <T> Flowable<T>.mapToEitherWithError(): Flowable<Either<Throwable, T>> = EitherRxKt.flowableMapToEitherWithError(this)

fun <T> Single<T>.singleMapToEitherWithError(): Single<Either<Throwable, T>> = EitherRxKt.singleMapToEitherWithError(this)

fun <L, R, TR> Flowable<Either<L, R>>.mapRightValues(function: (R) -> TR): Flowable<Either<L, TR>> = EitherRxKt.flowableMapRightValues(this, function)

fun <L, R, TR> Flowable<Either<L, R>>.flowableMapRightValues(function: (R) -> TR): Flowable<Either<L, TR>> = EitherRxKt.flowableMapRightValues(this, function)

fun <L, R, TL> Single<Either<L, R>>.singleMapLeft(function: (L) -> TL): Single<Either<TL, R>> = EitherRxKt.singleMapLeft(this, function)

fun <L, R, TL> Observable<Either<L, R>>.observableSwitchMapRightWithEither(function: (R) -> Observable<Either<L, TL>>): Observable<Either<L, TL>> =
    EitherRxKt.observableSwitchMapRightWithEither(this, function)

fun <L, R> Flowable<Either<L, R>>.mapToRightOr(value: R): Flowable<R> = EitherRxKt.flowableMapToRightOr(this, value)

fun <L, R> Flowable<Either<L, R>>.onlyLeft(): Flowable<L> = EitherRxKt.flowableOnlyLeft(this)

fun <L, R> Flowable<Either<L, R>>.onlyRight(): Flowable<R> = EitherRxKt.flowableOnlyRight(this)

fun <L, R> Flowable<Either<L, R>>.flowableOnlyRight(): Flowable<R> = EitherRxKt.flowableOnlyRight(this)

fun <L, R> Single<Either<L, R>>.singleOnlyRight(): Flowable<R> = EitherRxKt.singleOnlyRight(this)

fun <L, R, TL> Flowable<Either<L, R>>.flowableSwitchMapRightWithEither(function: (R) -> Flowable<Either<L, TL>>): Flowable<Either<L, TL>> =
    EitherRxKt.flowableSwitchMapRightWithEither(this, function)

fun <L, R> Flowable<Either<L, R>>.flowableOnlyLeft(): Flowable<L> = EitherRxKt.flowableOnlyLeft(this)

fun <L, R, TR> Flowable<Either<L, R>>.flowableSwitchMapRight(function: (R) -> Flowable<TR>): Flowable<Either<L, TR>> =
    EitherRxKt.flowableSwitchMapRight(this, function)

fun <L, R> Flowable<Either<L, R>>.doOnRight(function: (R) -> Unit): Flowable<Either<L, R>> = EitherRxKt.flowableDoOnRight(this, function)
