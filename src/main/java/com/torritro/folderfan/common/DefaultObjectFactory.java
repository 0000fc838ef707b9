package com.torritro.folderfan.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Default factory for [refreshOn]: produces a fresh object on every call. */
final class DefaultObjectFactory extends Lambda<Object> implements Function0<Object> {
   public static final DefaultObjectFactory INSTANCE = new DefaultObjectFactory();

   @Override
   public final Object invoke() {
      // A new instance on every call; the value only serves as a trigger and is never read.
      return new Object();
   }

   DefaultObjectFactory() {
      // Arity 0, matching Function0.
      super(0);
   }
}
