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

// Helpers for carrying Either values through RxJava streams.
public final class EitherRxKt {
   /**
    * replay(1).refCount() shares one upstream subscription among all current subscribers and
    * replays the latest item to anyone who subscribes later. When the last subscriber leaves, the
    * upstream is disposed, and the next subscriber connects it again.
    */
   public static final <T> Observable<T> observableBehaviorRefCount(Observable<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$behaviorRefCount");
      Observable<T> result = $receiver.replay(1).refCount();
      Intrinsics.checkExpressionValueIsNotNull(result, "replay(1).refCount()");
      return result;
   }

   /**
    * This is the Flowable counterpart of observableBehaviorRefCount. The replay buffer holds at
    * most one item, so memory stays bounded however long the stream runs.
    */
   public static final <T> Flowable<T> flowableBehaviorRefCount(Flowable<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$behaviorRefCount");
      Flowable<T> result = $receiver.replay(1).refCount();
      Intrinsics.checkExpressionValueIsNotNull(result, "replay(1).refCount()");
      return result;
   }

   /**
    * Every element maps to exactly one n.b.b.a through ErrorOptionMapper. Nothing is filtered, so
    * the output count always equals the input count.
    */
   public static final <T> Observable<n.b.b.a<Throwable>> toOptionErrorObservable(Observable<n.b.a.a<Throwable, T>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$optionalErrorObservable");
      Observable result = $receiver.map(ErrorOptionMapper.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "map { it.fold({ Option.S\u2026it) }, { Option.None }) }");
      return result;
   }

   /**
    * Each element becomes Flowable.just of its value or Flowable.empty, chosen by the element's
    * fold. concatMap keeps source order, and the output may be shorter than the input.
    */
   public static final <L, R> Flowable<L> flowableOnlyLeft(Flowable<n.b.a.a<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyLeft");
      Flowable result = $receiver.concatMap(FlowableLeftsOnly.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.concatMap { it.fold\u2026, { Flowable.empty() }) }");
      return result;
   }

   /**
    * This has the same shape as flowableOnlyLeft with the two fold arguments swapped, so it keeps
    * exactly the elements that one drops.
    */
   public static final <L, R> Flowable<R> flowableOnlyRight(Flowable<n.b.a.a<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyRight");
      Flowable result = $receiver.concatMap(FlowableRightsOnly.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.concatMap { it.fold\u2026 { Flowable.just(it) }) }");
      return result;
   }

   /**
    * This is the Observable form of flowableOnlyLeft. concatMap keeps source order, and dropped
    * elements produce no item.
    */
   public static final <L, R> Observable<L> observableOnlyLeft(Observable<n.b.a.a<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyLeft");
      Observable result = $receiver.concatMap(ObservableLeftsOnly.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.concatMap { it.fold\u2026{ Observable.empty() }) }");
      return result;
   }

   /**
    * This is the Observable form of flowableOnlyRight, with the fold arguments in the opposite
    * order from observableOnlyLeft.
    */
   public static final <L, R> Observable<R> observableOnlyRight(Observable<n.b.a.a<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyRight");
      Observable result = $receiver.concatMap(ObservableRightsOnly.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.concatMap { it.fold\u2026 Observable.just(it) }) }");
      return result;
   }

   /**
    * flatMapPublisher turns the single success value into a Flowable of zero or one items. An
    * error from the Single reaches the subscriber as a stream error, not as a value.
    */
   public static final <L, R> Flowable<R> singleOnlyRight(Single<n.b.a.a<L, R>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$onlyRight");
      Flowable result = $receiver.flatMapPublisher(SingleRightsToFlowable.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "this.flatMapPublisher { \u2026 { Flowable.just(it) }) }");
      return result;
   }

   public static final <L, R, TL> n.b.a.a<TL, R> mapLeft(n.b.a.a<? extends L, ? extends R> $receiver, Function1<? super L, ? extends TL> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapLeft");
      Intrinsics.checkParameterIsNotNull(function, "function");
      n.b.a.a result;
      // The branch is chosen by runtime subtype, and function runs only for n.b.a.a.b. The
      // n.b.a.a.c_2 value is rewrapped without calling function.
      if ($receiver instanceof n.b.a.a.b) {
         result = n.b.a.a.a_4.a(function.invoke((L)((n.b.a.a.b)$receiver).g()));
      } else {
         // Any subtype other than b and c_2 throws NoWhenBranchMatchedException, so adding a third
         // subtype fails here at runtime.
         if (!($receiver instanceof n.b.a.a.c_2)) {
            throw new NoWhenBranchMatchedException();
         }

         result = n.b.a.a.a_4.b(((n.b.a.a.c_2)$receiver).g());
      }

      return result;
   }

   public static final <L, R, TR> n.b.a.a<L, TR> mapRight(n.b.a.a<? extends L, ? extends R> $receiver, Function1<? super R, ? extends TR> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      n.b.a.a result;
      // This mirrors mapLeft: the n.b.a.a.b value is rewrapped untouched, and function runs only
      // for n.b.a.a.c_2.
      if ($receiver instanceof n.b.a.a.b) {
         result = n.b.a.a.a_4.a(((n.b.a.a.b)$receiver).g());
      } else {
         if (!($receiver instanceof n.b.a.a.c_2)) {
            throw new NoWhenBranchMatchedException();
         }

         result = n.b.a.a.a_4.b(function.invoke((R)((n.b.a.a.c_2)$receiver).g()));
      }

      return result;
   }

   public static final <L, R, TL> Flowable<n.b.a.a<L, TL>> flowableSwitchMapRightWithEither(Flowable<n.b.a.a<L, R>> $receiver, Function1<? super R, ? extends Flowable<n.b.a.a<L, TL>>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$switchMapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // switchMap disposes the inner Flowable of the previous element as soon as a new element
      // arrives, so results from a superseded element are dropped.
      Flowable result = $receiver.switchMap(new Function<n.b.a.a<L, R>, Flowable<n.b.a.a<L, TL>>>() {
         @Override
         public final Flowable<n.b.a.a<L, TL>> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.flowableMapRightWithEither(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.switchMap { it.flow\u2026ghtWithEither(function) }");
      return result;
   }

   public static final <L, R, TL> Single<n.b.a.a<TL, R>> singleMapLeft(Single<n.b.a.a<L, R>> $receiver, Function1<? super L, ? extends TL> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapLeft");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // Single.map applies mapLeft to the one success value. An upstream error passes through and
      // function is never called.
      Single result = $receiver.map(new Function<n.b.a.a<L, R>, n.b.a.a<TL, R>>() {
         @Override
         public final n.b.a.a<TL, R> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapLeft(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapLeft(function) }");
      return result;
   }

   public static final <L, R, TR> Flowable<n.b.a.a<L, TR>> flowableMapRight(n.b.a.a<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Flowable<TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$flowableMapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // The first fold argument yields a one-item Flowable. The second subscribes to function's
      // Flowable and wraps each of its items with a_4.b, so that path can emit many items.
      Object result = $receiver.a(FlowableLeftJust.INSTANCE, new Function1<R, Flowable<n.b.a.a<L, TR>>>() {
         @Override
         public final Flowable<n.b.a.a<L, TR>> invoke(R it) {
            // An error from function's Flowable propagates as a stream error and is not wrapped.
            return ((Flowable)function.invoke(it)).map(RightMapper.INSTANCE);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.fold({ io.reactivex\u2026p { Either.right(it) } })");
      return (Flowable)result;
   }

   public static final <L, R, TR> Flowable<n.b.a.a<L, TR>> flowableMapRightWithEither(n.b.a.a<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Flowable<n.b.a.a<L, TR>>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$flowableMapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // Here function already returns wrapped items, so its Flowable is returned as is with no
      // extra map step.
      return (Flowable<n.b.a.a<L, TR>>)$receiver.a(FlowableLeftOf.INSTANCE, function);
   }

   public static final <L, R, TR> Flowable<n.b.a.a<L, TR>> flowableSwitchMapRight(Flowable<n.b.a.a<L, R>> $receiver, Function1<? super R, ? extends Flowable<TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$switchMapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // A new upstream element cancels the inner Flowable started for the previous one. Only the
      // latest element's results keep flowing.
      Flowable result = $receiver.switchMap(new Function<n.b.a.a<L, R>, Flowable<n.b.a.a<L, TR>>>() {
         @Override
         public final Flowable<n.b.a.a<L, TR>> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.flowableMapRight(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.switchMap { it.flowableMapRight(function) }");
      return result;
   }

   public static final <L, R, TR> Flowable<n.b.a.a<L, TR>> flowableSwitchMapRightSingle(Flowable<n.b.a.a<L, R>> $receiver, Function1<? super R, ? extends Single<TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$switchMapRightSingle");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // switchMapSingle disposes the pending Single of the previous element when a new element
      // arrives, so a slow earlier result is never emitted.
      Flowable result = $receiver.switchMapSingle(new Function<n.b.a.a<L, R>, Single<n.b.a.a<L, TR>>>() {
         @Override
         public final Single<n.b.a.a<L, TR>> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.singleMapRight(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "switchMapSingle { it.singleMapRight(function) }");
      return result;
   }

   public static final <L, R> Flowable<n.b.a.a<L, R>> flowableDoOnRight(Flowable<n.b.a.a<L, R>> $receiver, Function1<? super R, Unit> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$doOnRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // This is a side effect only: elements pass through unchanged. The other fold argument is
      // UnitLambda, which does nothing.
      Flowable<n.b.a.a<L, R>> result = $receiver.doOnNext(new Consumer<n.b.a.a<? extends L, ? extends R>>() {
         @Override
         public final void accept(n.b.a.a<? extends L, ? extends R> it) {
            // If function throws, doOnNext ends the stream with that exception as an error.
            it.a(UnitLambda.INSTANCE, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.doOnNext { it.fold({ Unit }, function) }");
      return result;
   }

   public static final <L, R, TR> n.b.a.a<L, TR> mapRightWithEither(n.b.a.a<? extends L, ? extends R> $receiver, Function1<? super R, ? extends n.b.a.a<? extends L, ? extends TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      n.b.a.a result;
      // Unlike mapRight, function returns an n.b.a.a itself, so it may switch branches. Its result
      // is returned without further wrapping.
      if ($receiver instanceof n.b.a.a.b) {
         result = n.b.a.a.a_4.a(((n.b.a.a.b)$receiver).g());
      } else {
         if (!($receiver instanceof n.b.a.a.c_2)) {
            throw new NoWhenBranchMatchedException();
         }

         result = (n.b.a.a)function.invoke((R)((n.b.a.a.c_2)$receiver).g());
      }

      return result;
   }

   public static final <L, R, TR> Flowable<n.b.a.a<L, TR>> flowableMapRightEither(Flowable<n.b.a.a<L, R>> $receiver, Function1<? super R, ? extends n.b.a.a<? extends L, ? extends TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // Each element maps to exactly one output, so order and count are preserved.
      Flowable result = $receiver.map(new Function<n.b.a.a<L, R>, n.b.a.a<L, TR>>() {
         @Override
         public final n.b.a.a<L, TR> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRightWithEither(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRightWithEither(function) }");
      return result;
   }

   public static final <L, R, TR> Observable<n.b.a.a<L, TR>> observableMapRightEither(Observable<n.b.a.a<L, R>> $receiver, Function1<? super R, ? extends n.b.a.a<? extends L, ? extends TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // This is the Observable form of flowableMapRightEither, with one output per input.
      Observable result = $receiver.map(new Function<n.b.a.a<L, R>, n.b.a.a<L, TR>>() {
         @Override
         public final n.b.a.a<L, TR> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRightWithEither(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRightWithEither(function) }");
      return result;
   }

   public static final <L, R, TR> Flowable<n.b.a.a<L, TR>> flowableMapRightValues(Flowable<n.b.a.a<L, R>> $receiver, Function1<? super R, ? extends TR> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // This is one-to-one per element. The n.b.a.a.b elements are rewrapped, and function is
      // never invoked for them.
      Flowable result = $receiver.map(new Function<n.b.a.a<L, R>, n.b.a.a<L, TR>>() {
         @Override
         public final n.b.a.a<L, TR> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRight(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRight(function) }");
      return result;
   }

   public static final <L, R, TR> Observable<n.b.a.a<L, TR>> observableMapRight(Observable<n.b.a.a<L, R>> $receiver, Function1<? super R, ? extends TR> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // This is the Observable form of flowableMapRightValues.
      Observable result = $receiver.map(new Function<n.b.a.a<L, R>, n.b.a.a<L, TR>>() {
         @Override
         public final n.b.a.a<L, TR> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRight(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRight(function) }");
      return result;
   }

   public static final <L, R, TL> Observable<n.b.a.a<L, TL>> observableSwitchMapRightWithEither(Observable<n.b.a.a<L, R>> $receiver, Function1<? super R, ? extends Observable<n.b.a.a<L, TL>>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$switchMapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // switchMap on Observable drops the inner stream of an earlier element once a newer element
      // arrives.
      Observable result = $receiver.switchMap(new Function<n.b.a.a<L, R>, Observable<n.b.a.a<L, TL>>>() {
         @Override
         public final Observable<n.b.a.a<L, TL>> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.observableMapRightWithEither(it, function);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.switchMap { it.obse\u2026ghtWithEither(function) }");
      return result;
   }

   public static final <L, R, TR> Observable<n.b.a.a<L, TR>> observableMapRightWithEither(n.b.a.a<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Observable<n.b.a.a<L, TR>>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$observableMapRightWithEither");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // ObservableLeftJust handles the other branch as a one-item Observable. Function's
      // Observable is returned unchanged.
      return (Observable<n.b.a.a<L, TR>>)$receiver.a(ObservableLeftJust.INSTANCE, function);
   }

   // Lefts pass through; a right that fails the predicate becomes the given left value.
   public static final <L, R> n.b.a.a<L, R> mapRightToLeft(n.b.a.a<? extends L, ? extends R> $receiver, Function1<? super R, Boolean> function, L leftValue) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightToLeft");
      Intrinsics.checkParameterIsNotNull(function, "function");
      n.b.a.a result;
      // The b() test runs first. For a value that fails the predicate, function is invoked twice,
      // once in each a() arm, so it should have no side effects.
      if ($receiver.b()) {
         result = n.b.a.a.a_4.a($receiver.e().a());
      } else if ($receiver.a() && ((Boolean)function.invoke((R)$receiver.f().a())).booleanValue()) {
         result = n.b.a.a.a_4.b($receiver.f().a());
      } else if ($receiver.a() && !((Boolean)function.invoke((R)$receiver.f().a())).booleanValue()) {
         result = n.b.a.a.a_4.a(leftValue);
      } else {
         // This is reached only when neither b() nor a() holds.
         throw new IllegalStateException("Shouldn't ever happen " + $receiver);
      }

      return result;
   }

   public static final <L, R> Flowable<n.b.a.a<L, R>> flowableMapRightToLeft(Flowable<n.b.a.a<L, R>> $receiver, L leftValue, Function1<? super R, Boolean> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapRightToLeft");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // Note the parameter order: leftValue comes before function here but after it in
      // mapRightToLeft. Each element maps to exactly one output.
      Flowable result = $receiver.map(new Function<n.b.a.a<L, R>, n.b.a.a<L, R>>() {
         @Override
         public final n.b.a.a<L, R> apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return EitherRxKt.mapRightToLeft(it, function, leftValue);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.map { it.mapRightTo\u2026ft(function, throwable) }");
      return result;
   }

   public static final <L, R, TR> Single<n.b.a.a<L, TR>> singleMapRight(n.b.a.a<? extends L, ? extends R> $receiver, Function1<? super R, ? extends Single<TR>> function) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$singleMapRight");
      Intrinsics.checkParameterIsNotNull(function, "function");
      // The first fold argument yields Single.just of the a_4.a-wrapped value. The second maps
      // function's Single success with a_4.b.
      Object result = $receiver.a(SingleLeftJust.INSTANCE, new Function1<R, Single<n.b.a.a<L, TR>>>() {
         @Override
         public final Single<n.b.a.a<L, TR>> invoke(R it) {
            // An error from function's Single propagates as an error and is not wrapped.
            return ((Single)function.invoke(it)).map(SingleRightWrapper.INSTANCE);
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(result, "this.fold({ io.reactivex\u2026p { Either.right(it) } })");
      return (Single)result;
   }

   public static final <T> Flowable<n.b.a.a<Throwable, T>> flowableMapToEitherWithError(Flowable<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapToEitherWithError");
      // map runs before onErrorResumeNext, so errors thrown in map are caught too. For example,
      // source items 1 and 2 followed by error E produce a_4.b(1), a_4.b(2), a_4.a(E), and then
      // completion.
      Flowable result = $receiver.map(RightWrapper.INSTANCE).onErrorResumeNext(ErrorToLeftFlowable.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "map<Either<Throwable, T>\u2026eft(throwable))\n        }");
      return result;
   }

   public static final <T> Observable<n.b.a.a<Throwable, T>> observableMapToEitherWithError(Observable<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapToEitherWithError");
      // This is the Observable form. Items before the error are kept, and the error becomes one
      // final wrapped item followed by completion.
      Observable result = $receiver.map(RightWrapperObservable.INSTANCE).onErrorResumeNext(ErrorToLeftObservable.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "map<Either<Throwable, T>\u2026eft(throwable))\n        }");
      return result;
   }

   public static final <T> Single<n.b.a.a<Throwable, T>> singleMapToEitherWithError(Single<T> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapToEitherWithError");
      // The resulting Single succeeds on both paths: a_4.b for a success value and a_4.a for the
      // Throwable.
      Single result = $receiver.map(RightWrapperSingle.INSTANCE).onErrorResumeNext(ErrorToLeftSingle.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(result, "map<Either<Throwable, T>\u2026eft(throwable))\n        }");
      return result;
   }

   public static final <L, R> Flowable<R> flowableMapToRightOr(Flowable<n.b.a.a<L, R>> $receiver, R value) {
      Intrinsics.checkParameterIsNotNull($receiver, "$this$mapToRightOr");
      // value is not null-checked. RxJava 2 map fails the stream with NullPointerException if a
      // null value is returned. The same value object replaces every folded-away element.
      Flowable result = $receiver.map(new Function<n.b.a.a<L, R>, Object>() {
         @Override
         public final Object apply(n.b.a.a<L, R> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return it.a(new Function1<Object, Object>() {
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
