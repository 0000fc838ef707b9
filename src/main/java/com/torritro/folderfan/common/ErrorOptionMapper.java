package com.torritro.folderfan.common;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

/**
 * This is the map function for toOptionErrorObservable. It folds each element into an n.b.b.a with
 * SomeWrapper or NoneProvider, and every element yields exactly one result.
 */
final class ErrorOptionMapper<T> implements Function {
   public final n.b.b.a<Throwable> apply(n.b.a.a<? extends Throwable, ? extends T> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (n.b.b.a<Throwable>)it.a(SomeWrapper.INSTANCE, NoneProvider.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((n.b.a.a)o);
   }

   static {
      ErrorOptionMapper instance = new ErrorOptionMapper<>();
      INSTANCE = instance;
   }

   public static final ErrorOptionMapper INSTANCE;
}
