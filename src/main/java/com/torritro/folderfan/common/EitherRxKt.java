/*
 * Carries funktionale Either values through RxJava 2 Observable, Flowable and Single pipelines,
 * where Right is the branch that transformations act on and Left is passed along untouched. The
 * plain Either transforms (mapLeft, mapRight, mapRightWithEither, mapRightToLeft) do the per-value
 * branching. The stream methods call them once per element inside map, switchMap or
 * switchMapSingle. Filtering and unwrapping methods pass the package's singleton function objects
 * to fold or concatMap; each singleton's INSTANCE field is created once in a static initialiser
 * and holds no state. The mapToEitherWithError methods turn a stream's terminal error into a final
 * Left item, so downstream sees completion instead of onError.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;
import org.funktionale.option.Option;

// Helpers for carrying Either values through RxJava streams.
public final class EitherRxKt {
   /**
    * Shares one upstream subscription among all subscribers. refCount subscribes upstream when the
    * first subscriber arrives and disposes it when the last one leaves, and replay(1) hands the
    * most recent item to each subscriber that joins later.
    */
   public static final <T> Observable<T> observableBehaviorRefCount(Observable<T> $receiver) {
      // The Kotlin intrinsic throws if the receiver is null and names the parameter in its
      // message; every method here opens with the same check.
      Intrinsics.checkParameterIsNotNull($receiver, "$this$behaviorRefCount");
      Observable<T> result = $receiver.replay(1).refCount();
      // This throws IllegalStateException if the operator returned null; the string is only the
      // message text.
      Intrinsics.checkExpressionValueIsNotNull(result, "replay(1).refCount()");
      return result;
   }

   /**
    * This is the Flowable twin of observableBehaviorRefCount, with the same shared connection and
    * replay of the latest item.
    */
   public static final <T> Flowable<T> flowableBehaviorRefCount(Flowable<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$behaviorRefCount");
      Flowable<T> result = $receiver.replay(1).refCount();
      Intrinsics.checkExpressionValueIsNotNull(result, "replay(1).refCount()");
      return result;
   }

   /**
    * Every element maps to exactly one Option through ErrorOptionMapper. Nothing is filtered, so
    * the output count always equals the input count.
    */
   public static final <T> Observable<Option<Throwable>> toOptionErrorObservable(Observable<Either<Throwable, T>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$optionalErrorObservable");
      // ErrorOptionMapper turns Left(t) into Some(t) and any Right into None, so an input of
      // Right(5) then Left(e) yields None, then Some(e).
      Observable result = $receiver.map(ErrorOptionMapper.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "map { it.fold({ Option.S\u2026it) }, { Option.None }) }");
      return result;
   }

   /**
    * Keeps only the unwrapped Left values, in source order. concatMap subscribes to each inner
    * Flowable in turn, and FlowableLeftsOnly gives one item per Left and an empty Flowable per
    * Right. For example, Left(a), Right(1), Left(b) emits a, then b.
    */
   public static final <L, R> Flowable<L> flowableOnlyLeft(Flowable<Either<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyLeft");
      Flowable result = $receiver.concatMap(FlowableLeftsOnly.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.concatMap { it.fold\u2026, { Flowable.empty() }) }");
      return result;
   }

   /**
    * This mirrors flowableOnlyLeft but keeps the unwrapped Right values: Left(a), Right(1),
    * Right(2) emits 1, then 2, and the Left is dropped without any signal.
    */
   public static final <L, R> Flowable<R> flowableOnlyRight(Flowable<Either<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyRight");
      Flowable result = $receiver.concatMap(FlowableRightsOnly.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.concatMap { it.fold\u2026 { Flowable.just(it) }) }");
      return result;
   }

   /**
    * This is the Observable version of flowableOnlyLeft; each Right produces an empty inner
    * Observable, so nothing is emitted for it.
    */
   public static final <L, R> Observable<L> observableOnlyLeft(Observable<Either<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyLeft");
      Observable result = $receiver.concatMap(ObservableLeftsOnly.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.concatMap { it.fold\u2026{ Observable.empty() }) }");
      return result;
   }

   /**
    * This is the Observable version of flowableOnlyRight: it emits each Right's value and nothing
    * for a Left.
    */
   public static final <L, R> Observable<R> observableOnlyRight(Observable<Either<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyRight");
      Observable result = $receiver.concatMap(ObservableRightsOnly.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.concatMap { it.fold\u2026 Observable.just(it) }) }");
      return result;
   }

   /**
    * Turns a Single of Either into a Flowable of at most one item. Right(r) emits r and then
    * completes, and Left completes with no item. An error from the Single itself still reaches the
    * Flowable as onError.
    */
   public static final <L, R> Flowable<R> singleOnlyRight(Single<Either<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyRight");
      Flowable result = $receiver.flatMapPublisher(SingleRightsToFlowable.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.flatMapPublisher { \u2026 { Flowable.just(it) }) }");
      return result;
   }

   /**
    * Applies function to a Left value and keeps a Right as it is. For example, Left(2) with x -> x
    * * 10 gives Left(20), and Right("a") gives Right("a").
    */
   public static final <L, R, TL> Either<TL, R> mapLeft(Either<? extends L, ? extends R> $receiver, Function1<? super L, ? extends TL> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapLeft");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Either result;
      // The branch is chosen by runtime subtype, and function runs only for Either.Left. The
      // Either.Right value is rewrapped without calling function.
      if ($receiver instanceof Either.Left) {
         result = Either.Companion.left(function.invoke((L)((Either.Left)$receiver).getL()));
      } else {
         // Any subtype other than Left and Right throws NoWhenBranchMatchedException, so adding a third
         // subtype fails here at runtime.
         if (!($receiver instanceof Either.Right)) {
            throw new NoWhenBranchMatchedException();
         }

         result = Either.Companion.right(((Either.Right)$receiver).getR());
      }

      return result;
   }

   /**
    * Applies function to a Right value, so Right(3) with x -> x + 1 gives Right(4). A Left(e) is
    * passed on and function is not called.
    */
   public static final <L, R, TR> Either<L, TR> mapRight(Either<? extends L, ? extends R> $receiver, Function1<? super R, ? extends TR> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Either result;
      // This mirrors mapLeft: the Either.Left value is rewrapped untouched, and function runs only
      // for Either.Right.
      if ($receiver instanceof Either.Left) {
         result = Either.Companion.left(((Either.Left)$receiver).getL());
      } else {
         if (!($receiver instanceof Either.Right)) {
            throw new NoWhenBranchMatchedException();
         }

         result = Either.Companion.right(function.invoke((R)((Either.Right)$receiver).getR()));
      }

      return result;
   }

   /**
    * For each source Either, switchMap subscribes to a new inner Flowable and cancels the previous
    * one, so only the latest element's results flow on. A Left becomes a one-item Left Flowable. A
    * Right goes to function, whose Flowable is used as-is and may itself emit Left items. If
    * Right(1)'s inner Flowable is still running when Right(2) arrives, it is cancelled.
    */
   public static final <L, R, TL> Flowable<Either<L, TL>> flowableSwitchMapRightWithEither(Flowable<Either<L, R>> $receiver, Function1<? super R, ? extends Flowable<Either<L, TL>>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$switchMapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Flowable result = $receiver.switchMap(new Function<Either<L, R>, Flowable<Either<L, TL>>>() {
         @Override
         public final Flowable<Either<L, TL>> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.flowableMapRightWithEither(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.switchMap { it.flow\u2026ghtWithEither(function) }");
      return result;
   }

   /**
    * Runs mapLeft on the Single's success value, and a Right passes through without calling
    * function. An error of the Single skips the map and propagates.
    */
   public static final <L, R, TL> Single<Either<TL, R>> singleMapLeft(Single<Either<L, R>> $receiver, Function1<? super L, ? extends TL> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapLeft");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Single result = $receiver.map(new Function<Either<L, R>, Either<TL, R>>() {
         @Override
         public final Either<TL, R> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapLeft(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapLeft(function) }");
      return result;
   }

   /**
    * Left(e) yields exactly Left(e) and then completes. Right(r) yields one Right per item of
    * function(r): if function(r) emits x and y, the output is Right(x), Right(y). An error from
    * function's Flowable is not caught and ends the result with onError.
    */
   public static final <L, R, TR> Flowable<Either<L, TR>> flowableMapRight(Either<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Flowable<TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$flowableMapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // The first fold argument yields a one-item Flowable. The second subscribes to function's
      // Flowable and wraps each of its items with Either.right, so that path can emit many items.
      Object result = $receiver.fold(FlowableLeftJust.INSTANCE, new Function1<R, Flowable<Either<L, TR>>>() {
         @Override
         public final Flowable<Either<L, TR>> invoke(R it) {
            return ((Flowable)function.invoke(it)).map(RightMapper.INSTANCE);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.fold({ io.reactivex\u2026p { Either.right(it) } })");
      return (Flowable)result;
   }

   /**
    * Unlike flowableMapRight, function's Flowable is returned without wrapping, so it decides
    * whether each item is Left or Right. A Left input still yields one Left item.
    */
   public static final <L, R, TR> Flowable<Either<L, TR>> flowableMapRightWithEither(Either<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Flowable<Either<L, TR>>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$flowableMapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      return (Flowable<Either<L, TR>>)$receiver.fold(FlowableLeftOf.INSTANCE, function);
   }

   /**
    * This is the switchMap version of flowableMapRight. Each new source element cancels the inner
    * Flowable of the previous one, and a Left element emits its Left at once.
    */
   public static final <L, R, TR> Flowable<Either<L, TR>> flowableSwitchMapRight(Flowable<Either<L, R>> $receiver, Function1<? super R, ? extends Flowable<TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$switchMapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Flowable result = $receiver.switchMap(new Function<Either<L, R>, Flowable<Either<L, TR>>>() {
         @Override
         public final Flowable<Either<L, TR>> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.flowableMapRight(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.switchMap { it.flowableMapRight(function) }");
      return result;
   }

   /**
    * For each element, switchMapSingle waits on one Single. A Left completes at once with the same
    * Left, and a Right waits on function's Single and wraps its value in Right. A newer element
    * disposes a still-pending Single, so that Single's value is never emitted.
    */
   public static final <L, R, TR> Flowable<Either<L, TR>> flowableSwitchMapRightSingle(Flowable<Either<L, R>> $receiver, Function1<? super R, ? extends Single<TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$switchMapRightSingle");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Flowable result = $receiver.switchMapSingle(new Function<Either<L, R>, Single<Either<L, TR>>>() {
         @Override
         public final Single<Either<L, TR>> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.singleMapRight(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "switchMapSingle { it.singleMapRight(function) }");
      return result;
   }

   /**
    * Runs function as a side effect for Right values only, and passes every item, Left or Right,
    * downstream unchanged. The Left arm is UnitLambda, which does nothing. As with doOnNext, an
    * exception from function becomes the stream's error.
    */
   public static final <L, R> Flowable<Either<L, R>> flowableDoOnRight(Flowable<Either<L, R>> $receiver, Function1<? super R, Unit> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$doOnRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Flowable<Either<L, R>> result = $receiver.doOnNext(new Consumer<Either<? extends L, ? extends R>>() {
         @Override
         public final void accept(Either<? extends L, ? extends R> it) {
            it.fold(UnitLambda.INSTANCE, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.doOnNext { it.fold({ Unit }, function) }");
      return result;
   }

   /**
    * Right(5) with a function returning Left("too big") gives Left("too big"), so a validation
    * step can turn a success into a failure. A Left(e) passes through without calling function.
    */
   public static final <L, R, TR> Either<L, TR> mapRightWithEither(Either<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Either<? extends L, ? extends TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Either result;
      // Unlike mapRight, function returns an Either itself, so it may switch branches. Its result
      // is returned without further wrapping.
      if ($receiver instanceof Either.Left) {
         result = Either.Companion.left(((Either.Left)$receiver).getL());
      } else {
         if (!($receiver instanceof Either.Right)) {
            throw new NoWhenBranchMatchedException();
         }

         result = (Either)function.invoke((R)((Either.Right)$receiver).getR());
      }

      return result;
   }

   /**
    * This applies mapRightWithEither per element, with one output per input and the order kept; a
    * Right may come out as a Left.
    */
   public static final <L, R, TR> Flowable<Either<L, TR>> flowableMapRightEither(Flowable<Either<L, R>> $receiver, Function1<? super R, ? extends Either<? extends L, ? extends TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Flowable result = $receiver.map(new Function<Either<L, R>, Either<L, TR>>() {
         @Override
         public final Either<L, TR> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRightWithEither(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRightWithEither(function) }");
      return result;
   }

   /**
    * This is the Observable twin of flowableMapRightEither, with the same one-to-one behaviour.
    */
   public static final <L, R, TR> Observable<Either<L, TR>> observableMapRightEither(Observable<Either<L, R>> $receiver, Function1<? super R, ? extends Either<? extends L, ? extends TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Observable result = $receiver.map(new Function<Either<L, R>, Either<L, TR>>() {
         @Override
         public final Either<L, TR> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRightWithEither(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRightWithEither(function) }");
      return result;
   }

   /**
    * For example, Left(e), Right(2) with x -> x * 2 gives Left(e), Right(4).
    */
   public static final <L, R, TR> Flowable<Either<L, TR>> flowableMapRightValues(Flowable<Either<L, R>> $receiver, Function1<? super R, ? extends TR> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // This is one-to-one per element. The Either.Left elements are rewrapped, and function is
      // never invoked for them.
      Flowable result = $receiver.map(new Function<Either<L, R>, Either<L, TR>>() {
         @Override
         public final Either<L, TR> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRight(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRight(function) }");
      return result;
   }

   /**
    * This is the Observable twin of flowableMapRightValues: each Right's value goes through
    * function, and each Left is rewrapped untouched.
    */
   public static final <L, R, TR> Observable<Either<L, TR>> observableMapRight(Observable<Either<L, R>> $receiver, Function1<? super R, ? extends TR> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Observable result = $receiver.map(new Function<Either<L, R>, Either<L, TR>>() {
         @Override
         public final Either<L, TR> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRight(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRight(function) }");
      return result;
   }

   /**
    * This is the Observable version of flowableSwitchMapRightWithEither; a newer source element
    * disposes the previous inner Observable.
    */
   public static final <L, R, TL> Observable<Either<L, TL>> observableSwitchMapRightWithEither(Observable<Either<L, R>> $receiver, Function1<? super R, ? extends Observable<Either<L, TL>>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$switchMapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Observable result = $receiver.switchMap(new Function<Either<L, R>, Observable<Either<L, TL>>>() {
         @Override
         public final Observable<Either<L, TL>> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.observableMapRightWithEither(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.switchMap { it.obse\u2026ghtWithEither(function) }");
      return result;
   }

   /**
    * Left(e) becomes a one-item Observable of Left(e) through ObservableLeftJust. Right(r) returns
    * function(r) unchanged, so function decides what is emitted.
    */
   public static final <L, R, TR> Observable<Either<L, TR>> observableMapRightWithEither(Either<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Observable<Either<L, TR>>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$observableMapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      return (Observable<Either<L, TR>>)$receiver.fold(ObservableLeftJust.INSTANCE, function);
   }

   // Lefts pass through; a right that fails the predicate becomes the given left value.
   public static final <L, R> Either<L, R> mapRightToLeft(Either<? extends L, ? extends R> $receiver, Function1<? super R, Boolean> function, L leftValue) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightToLeft");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Either result;
      // The isLeft() test runs first. For a value that fails the predicate, function is invoked twice,
      // once in each isRight() arm, so it should have no side effects.
      if ($receiver.isLeft()) {
         result = Either.Companion.left($receiver.left().get());
      } else if ($receiver.isRight() && ((Boolean)function.invoke((R)$receiver.right().get())).booleanValue()) {
         result = Either.Companion.right($receiver.right().get());
      } else if ($receiver.isRight() && !((Boolean)function.invoke((R)$receiver.right().get())).booleanValue()) {
         result = Either.Companion.left(leftValue);
      } else {
         // This is reached only when neither isLeft() nor isRight() holds.
         throw new IllegalStateException("Shouldn't ever happen " + $receiver);
      }

      return result;
   }

   /**
    * Here leftValue comes before function, but mapRightToLeft takes it after function. Each
    * element is mapped one-to-one, so Left(e), Right(-1) with x -> x > 0 and leftValue L gives
    * Left(e), Left(L).
    */
   public static final <L, R> Flowable<Either<L, R>> flowableMapRightToLeft(Flowable<Either<L, R>> $receiver, L leftValue, Function1<? super R, Boolean> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightToLeft");
      Intrinsics.checkParameterIsNotNull(function, "function");
      Flowable result = $receiver.map(new Function<Either<L, R>, Either<L, R>>() {
         @Override
         public final Either<L, R> apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRightToLeft(it, function, leftValue);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRightTo\u2026ft(function, throwable) }");
      return result;
   }

   /**
    * Left(e) gives a Single that already holds Left(e). Right(r) subscribes to function(r) and
    * wraps its success value, and that Single's error is not caught, so it fails the result.
    */
   public static final <L, R, TR> Single<Either<L, TR>> singleMapRight(Either<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Single<TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$singleMapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // The first fold argument yields Single.just of the Either.left-wrapped value. The second maps
      // function's Single success with Either.right.
      Object result = $receiver.fold(SingleLeftJust.INSTANCE, new Function1<R, Single<Either<L, TR>>>() {
         @Override
         public final Single<Either<L, TR>> invoke(R it) {
            return ((Single)function.invoke(it)).map(SingleRightWrapper.INSTANCE);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.fold({ io.reactivex\u2026p { Either.right(it) } })");
      return (Single)result;
   }

   public static final <T> Flowable<Either<Throwable, T>> flowableMapToEitherWithError(Flowable<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapToEitherWithError");
      // map runs before onErrorResumeNext, so errors thrown in map are caught too. For example,
      // source items 1 and 2 followed by error E produce Either.right(1), Either.right(2), Either.left(E), and then
      // completion.
      Flowable result = $receiver.map(RightWrapper.INSTANCE).onErrorResumeNext(ErrorToLeftFlowable.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "map<Either<Throwable, T>\u2026eft(throwable))\n        }");
      return result;
   }

   /**
    * This works like flowableMapToEitherWithError for Observable: items become Right, and an
    * upstream error becomes one final Left followed by completion.
    */
   public static final <T> Observable<Either<Throwable, T>> observableMapToEitherWithError(Observable<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapToEitherWithError");
      Observable result = $receiver.map(RightWrapperObservable.INSTANCE).onErrorResumeNext(ErrorToLeftObservable.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "map<Either<Throwable, T>\u2026eft(throwable))\n        }");
      return result;
   }

   /**
    * A success value s gives Right(s), and a failure with error E gives Left(E) as the success
    * value.
    */
   public static final <T> Single<Either<Throwable, T>> singleMapToEitherWithError(Single<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapToEitherWithError");
      // The resulting Single succeeds on both paths: Either.right for a success value and Either.left for the
      // Throwable.
      Single result = $receiver.map(RightWrapperSingle.INSTANCE).onErrorResumeNext(ErrorToLeftSingle.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "map<Either<Throwable, T>\u2026eft(throwable))\n        }");
      return result;
   }

   /**
    * Unwraps each Right and replaces each Left with the fixed value, discarding the Left's
    * content. For example, Left(e), Right(4) with value 0 emits 0, then 4. RxJava 2 rejects null
    * items, so a null value makes map signal an error when a Left arrives.
    */
   public static final <L, R> Flowable<R> flowableMapToRightOr(Flowable<Either<L, R>> $receiver, R value) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapToRightOr");
      Flowable result = $receiver.map(new Function<Either<L, R>, Object>() {
         @Override
         public final Object apply(Either<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return it.fold(new Function1<Object, Object>() {
               @Override
               public final Object invoke(Object left) {
                  return value;
               }
            }, Identity.INSTANCE);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.fold({ value }, { it }) }");
      return result;
   }
}
