package com.torritro.folderfan.common;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;
import org.funktionale.option.Option;

/**
 * This is the map function for toOptionErrorObservable. It folds each element into an Option with
 * SomeWrapper or NoneProvider, and every element yields exactly one result.
 */
final class ErrorOptionMapper<T> implements Function {
   public final Option<Throwable> apply(Either<? extends Throwable, ? extends T> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Option<Throwable>)it.fold(SomeWrapper.INSTANCE, NoneProvider.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((Either)o);
   }

   static {
      ErrorOptionMapper instance = new ErrorOptionMapper<>();
      INSTANCE = instance;
   }

   public static final ErrorOptionMapper INSTANCE;
}
