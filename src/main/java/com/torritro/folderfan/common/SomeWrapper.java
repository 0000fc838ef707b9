package com.torritro.folderfan.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * It wraps a Throwable in a new n.b.b.a.b. A null argument fails the parameter check with an
 * exception.
 */
final class SomeWrapper extends Lambda implements Function1<Throwable, n.b.b.a.b<? extends Throwable>> {
   public static final SomeWrapper INSTANCE;

   @Override
   public final n.b.b.a.b<Throwable> invoke(Throwable it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return new n.b.b.a.b<>(it);
   }

   SomeWrapper() {
      super(1);
   }

   static {
      SomeWrapper instance = new SomeWrapper();
      INSTANCE = instance;
   }
}
