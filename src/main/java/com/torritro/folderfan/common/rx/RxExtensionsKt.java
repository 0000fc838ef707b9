/*
 * Reactive helpers over RxJava Flowable, Observable and Single. They filter lists, gate items on a
 * Boolean or on brochure and address streams, resubscribe on a refresh signal, cache the latest
 * item behind a five-second timeout, and turn errors into Either values. refresh restarts the
 * upstream whenever its refresher emits, and the cache helpers put a one-item replay on top of it.
 * mapToKnownError maps success to Right, feeds an HTTP 422 error body to a parser to make a Left,
 * and passes on any other error.
 */
package com.torritro.folderfan.common.rx;

import com.google.gson.Gson;
import com.torritro.folderfan.api.models.Brochure;
import com.torritro.folderfan.presenter.settings.location.Address;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.flowables.ConnectableFlowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.rxkotlin.FlowablesKt;
import io.reactivex.subjects.PublishSubject;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.ResponseBody;

import org.funktionale.either.Either;
import org.funktionale.tries.Try;
import org.funktionale.tries.TryKt;

import retrofit2.HttpException;
import retrofit2.Response;

public final class RxExtensionsKt {
   public static final <T> Observable<Object> castToAny(Observable<T> $this$castToAny) {
      Observable<Object> observable = $this$castToAny.cast(Object.class);
      return observable;
   }

   public static final <T> Flowable<List<T>> filterListNotEmpty(Flowable<List<T>> $this$filterListNotEmpty) {
      NotEmptyListPredicate predicate = NotEmptyListPredicate.INSTANCE;
      Flowable<List<T>> flowable = $this$filterListNotEmpty.filter(predicate);
      return flowable;
   }

   public static final <T, R> Flowable<T> mapToFirst(Flowable<Pair<T, R>> $this$mapToFirst) {
      PairFirstMapper mapper = PairFirstMapper.INSTANCE;
      Flowable<T> flowable = $this$mapToFirst.map(mapper);
      return flowable;
   }

   public static final <T> Flowable<T> refresh(Flowable<T> $this$refresh, final Flowable<Unit> refresher) {
      FlowableTransformer<T, T> transformer = new FlowableTransformer<T, T>() {
         @Override
         public final Flowable<T> apply(Flowable<T> upstream) {
            // startWith subscribes to the upstream once right away, and each refresher item makes
            // switchMap cancel the current subscription and start a new one. Example: two
            // refresher items mean three subscriptions, and only the newest one's items are passed
            // on.
            Flowable<T> switched = refresher.startWith(Unit.INSTANCE).switchMap(new ConstantFlowableMapper(upstream));
            return switched;
         }
      };
      Flowable<T> flowable = $this$refresh.compose(transformer);
      return flowable;
   }

   public static final Flowable<Brochure> passIfNotValidRegional(Flowable<Brochure> $this$passIfNotValidRegional, Flowable<Address> addressFlowable) {
      // withLatestFrom drops brochures that arrive before addressFlowable's first value and pairs
      // the rest with the newest address. Only regional brochures seen while the address is empty
      // pass.
      Flowable flowable = FlowablesKt.withLatestFrom($this$passIfNotValidRegional, addressFlowable).filter(ValidRegionalPredicate.INSTANCE);
      return mapToFirst(flowable);
   }

   public static final <T> Flowable<T> experimentalCacheWithTimeout(Flowable<T> $this$experimentalCacheWithTimeout, Scheduler scheduler) {
      // No code here emits to this processor, so refresh subscribes to the upstream only once,
      // through startWith.
      PublishProcessor<Unit> refreshProcessor = PublishProcessor.create();
      Flowable<T> flowable = refresh($this$experimentalCacheWithTimeout, refreshProcessor).compose(replayWithTimeout(scheduler, 5L, TimeUnit.SECONDS));
      return flowable;
   }

   public static final Flowable<Brochure> passIfValidRegional(Flowable<Brochure> $this$passIfValidRegional, Flowable<Address> addressFlowable) {
      // Same pairing as passIfNotValidRegional with the opposite filter: brochures pass when the
      // address is set or they are not regional.
      Flowable flowable = FlowablesKt.withLatestFrom($this$passIfValidRegional, addressFlowable).filter(InvalidRegionalPredicate.INSTANCE);
      return mapToFirst(flowable);
   }

   public static final <T> ObservableTransformer<T, T> replayWithTimeoutObservable(final Scheduler scheduler, final long timeout, final TimeUnit timeUnit) {
      return new ObservableTransformer<T, T>() {
         @Override
         public final Observable<T> apply(Observable<T> it) {
            // replay(1) gives a connectable source that keeps only the newest item for later
            // subscribers. It is handed to ObservableCacheWithTimeout with the timeout, unit and
            // scheduler, and onAssembly applies any RxJavaPlugins hook.
            ConnectableObservable<T> replayed = it.replay(1);
            Observable<T> observable = RxJavaPlugins.onAssembly(new ObservableCacheWithTimeout(replayed, timeout, timeUnit, scheduler));
            return observable;
         }
      };
   }

   public static final <T> Observable<Either<Throwable, T>> toThrowable(Observable<Either<Throwable, T>> $this$toThrowable) {
      // Any upstream error becomes one Left item followed by completion, so subscribers never
      // receive onError.
      Observable<Either<Throwable, T>> observable = $this$toThrowable.onErrorResumeNext(ThrowableToEitherObservable.INSTANCE);
      return observable;
   }

   public static final <T> List<T> plusIf(List<? extends T> $this$plusIf, T element, Function0<Boolean> f) {
      // f is called once. On true a new list with element appended is returned, on false the same
      // list instance; for example [a, b] with c and true gives [a, b, c].
      return ((Boolean) f.invoke()).booleanValue() ? CollectionsKt.plus((Collection) $this$plusIf, element) : (List<T>) $this$plusIf;
   }

   public static final <T> Flowable<T> passIfTrue(Flowable<T> $this$passIfTrue, Flowable<Boolean> filterObservable) {
      BiFunction<T, Boolean, Pair<T, Boolean>> combiner = new BiFunction<T, Boolean, Pair<T, Boolean>>() {
         @Override
         public final Pair<T, Boolean> apply(T t, Boolean u) {
            return new Pair<>(t, u);
         }
      };
      // Items that arrive before filterObservable's first value are dropped. After that each item
      // passes only if the newest Boolean is true; for example, after true then false, items are
      // held back until true comes again.
      Flowable<Pair<T, Boolean>> combined = $this$passIfTrue.withLatestFrom(filterObservable, combiner);
      Flowable<T> flowable = combined.filter(TrueSecondPredicate.INSTANCE).map(BooleanPairFirstMapper.INSTANCE);
      return flowable;
   }

   public static final <T> Flowable<List<T>> filterListEmpty(Flowable<List<T>> $this$filterListEmpty) {
      EmptyListPredicate predicate = EmptyListPredicate.INSTANCE;
      Flowable<List<T>> flowable = $this$filterListEmpty.filter(predicate);
      return flowable;
   }

   public static final <T> Observable<T> refresh(Observable<T> $this$refresh, final Observable<Unit> refresher) {
      ObservableTransformer<T, T> transformer = new ObservableTransformer<T, T>() {
         @Override
         public final Observable<T> apply(Observable<T> upstream) {
            Observable<T> switched = refresher.startWith(Unit.INSTANCE).switchMap(new ConstantObservableMapper(upstream));
            return switched;
         }
      };
      Observable<T> observable = $this$refresh.compose(transformer);
      return observable;
   }

   public static final <T> Observable<T> cacheWithTimeout(Observable<T> $this$cacheWithTimeout, Scheduler scheduler) {
      // This local subject never receives items here, so the upstream is subscribed once before
      // the five-second replay is applied.
      PublishSubject<Unit> refreshSubject = PublishSubject.create();
      Observable<T> observable = refresh($this$cacheWithTimeout, refreshSubject).compose(replayWithTimeoutObservable(scheduler, 5L, TimeUnit.SECONDS));
      return observable;
   }

   public static final <T> Flowable<T> cacheWithTimeout(Flowable<T> $this$cacheWithTimeout, Scheduler scheduler) {
      PublishProcessor<Unit> refreshProcessor = PublishProcessor.create();
      Flowable<T> flowable = refresh($this$cacheWithTimeout, refreshProcessor).compose(replayWithTimeout(scheduler, 5L, TimeUnit.SECONDS));
      return flowable;
   }

   public static final <T> Flowable<T> cacheWithTimeoutAndRefresh(Flowable<T> $this$cacheWithTimeoutAndRefresh, Scheduler scheduler, Flowable<Unit> refresher) {
      // The caller's refresher restarts the source inside, and experimentalCacheWithTimeout then
      // adds the five-second replay, so every refresher item resubscribes beneath the shared
      // cache.
      return experimentalCacheWithTimeout(refresh($this$cacheWithTimeoutAndRefresh, refresher), scheduler);
   }

   public static final <T> FlowableTransformer<T, T> replayWithTimeout(final Scheduler scheduler, final long timeout, final TimeUnit timeUnit) {
      return new FlowableTransformer<T, T>() {
         @Override
         public final Flowable<T> apply(Flowable<T> it) {
            // Flowable form of the replay-and-timeout wrapping used for Observable.
            ConnectableFlowable<T> replayed = it.replay(1);
            Flowable<T> flowable = RxJavaPlugins.onAssembly(new FlowableCacheWithTimeout(replayed, timeout, timeUnit, scheduler));
            return flowable;
         }
      };
   }

   public static final <L, R> Single<Either<L, R>> mapToKnownGsonError(Single<R> $this$mapToKnownGsonError, final Gson gson, final Class<L> type) {
      // Parses the error body into type with gson and returns a Try, so read and parse failures
      // become a Failure rather than a throw.
      final class GsonBodyParser extends Lambda<Try<L>> implements Function1<ResponseBody, Try<L>> {
         @Override
         public final Try<L> invoke(final ResponseBody body) {
            final class GsonBodyParserCall extends Lambda<L> implements Function0<L> {
               @Override
               public final L invoke() {
                  try {
                     // body.string() reads the whole one-shot body; mapToKnownError closes it
                     // afterwards.
                     return gson.fromJson(body.string(), type);
                  } catch (Throwable thrown) {
                     throw rethrow(thrown);
                  }
               }

               GsonBodyParserCall() {
                  super(0);
               }

               // Throws checked exceptions such as IOException without declaring them.
               private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
                  // The cast to E is erased at runtime, so the original throwable leaves unwrapped
                  // and Try records it as the Failure.
                  throw (E) thrown;
               }
            }

            return TryKt.Try(new GsonBodyParserCall());
         }

         GsonBodyParser() {
            super(1);
         }
      }

      return mapToKnownError($this$mapToKnownGsonError, new GsonBodyParser());
   }

   public static final <L, R> Single<Either<R, L>> mapToKnownError(Single<L> $this$mapToKnownError, final Function1<? super ResponseBody, ? extends Try<R>> parser) {
      Single single = $this$mapToKnownError.map(ErrorToEitherMapper.INSTANCE).onErrorResumeNext(new Function<Throwable, SingleSource>() {
         @Override
         public final SingleSource apply(Throwable throwable) {
            Single result;
            if (throwable instanceof HttpException) {
               HttpException httpException = (HttpException) throwable;
               // Only status 422 counts as a known error; any other code, such as 404 or 500, is
               // re-emitted as the original error.
               if (httpException.code() != 422) {
                  result = Single.error(throwable);
               } else {
                  // A 422 response carries an error body that the parser turns into a known error.
                  Response<?> response = httpException.response();
                  // With no response or no error body there is nothing to parse, so the original
                  // error is emitted below.
                  if (response != null) {
                     ResponseBody errorBody = response.errorBody();
                     if (errorBody != null) {
                        Throwable cause = null;
                        try {
                           // The fold turns the parser's Try into a Single: EitherLeftToSingle
                           // gives one that succeeds with a Left, and ThrowableToSingle gives one
                           // that fails with its Throwable.
                           result = (Single) parser.invoke(errorBody).fold(EitherLeftToSingle.INSTANCE, ThrowableToSingle.INSTANCE);
                        } catch (Throwable e) {
                           cause = e;
                           // The exception is kept so that closeFinally can attach any close
                           // failure to it; RxJava then reports it together with the original
                           // error.
                           throw e;
                        } finally {
                           // The error body is closed whether parsing succeeds or throws.
                           CloseableKt.closeFinally(errorBody, cause);
                        }
                        // A null result from the fold falls back to the original error.
                        if (result != null) {
                           return result;
                        }
                     }
                  }
                  result = Single.error(throwable);
               }
            } else {
               result = Single.error(throwable);
            }
            return result;
         }
      });
      return single;
   }
}
