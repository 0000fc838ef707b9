package com.torritro.folderfan.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.funktionale.option.Option;

/**
 * It wraps a Throwable in a new Option.Some. A null argument fails the parameter check with an
 * exception.
 */
final class SomeWrapper extends Lambda<Option.Some<? extends Throwable>> implements Function1<Throwable, Option.Some<? extends Throwable>> {
   public static final SomeWrapper INSTANCE;

   @Override
   public final Option.Some<Throwable> invoke(Throwable it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return new Option.Some<>(it);
   }

   SomeWrapper() {
      super(1);
   }

   static {
      SomeWrapper instance = new SomeWrapper();
      INSTANCE = instance;
   }
}
