package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.reactivestreams.Publisher;

/**
 * This is the onErrorResumeNext fallback. The error becomes one a_4.a-wrapped item, and then the
 * Flowable completes instead of failing.
 */
final class ErrorToLeftFlowable<T> implements Function<Throwable, Publisher<? extends n.b.a.a<? extends Throwable, ? extends T>>> {
   @Override
   public final Flowable apply(Throwable throwable) {
      Intrinsics.checkParameterIsNotNull(throwable, "throwable");
      return Flowable.just(n.b.a.a.a_4.a(throwable));
   }

   static {
      ErrorToLeftFlowable instance = new ErrorToLeftFlowable<>();
      INSTANCE = instance;
   }

   public static final ErrorToLeftFlowable INSTANCE;
}
