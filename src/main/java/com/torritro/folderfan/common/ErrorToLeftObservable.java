package com.torritro.folderfan.common;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

/**
 * This is the Observable onErrorResumeNext fallback. It emits one a_4.a-wrapped Throwable and then
 * completes, so subscribers never receive onError.
 */
final class ErrorToLeftObservable<T> implements Function<Throwable, ObservableSource<? extends n.b.a.a<? extends Throwable, ? extends T>>> {
   @Override
   public final Observable apply(Throwable throwable) {
      Intrinsics.checkParameterIsNotNull(throwable, "throwable");
      return Observable.just(n.b.a.a.a_4.a(throwable));
   }

   static {
      ErrorToLeftObservable instance = new ErrorToLeftObservable<>();
      INSTANCE = instance;
   }

   public static final ErrorToLeftObservable INSTANCE;
}
