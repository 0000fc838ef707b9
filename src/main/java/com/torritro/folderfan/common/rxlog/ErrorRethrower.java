/*
 * Kotlin Function1 that rethrows the Throwable it receives, checked or not, so it does not return
 * normally; ResponseMapper uses it for the error side of an Either.
 */
package com.torritro.folderfan.common.rxlog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorRethrower extends Lambda implements Function1 {

   public static final ErrorRethrower INSTANCE = new ErrorRethrower();

   public final Void invoke(Throwable error) {
      try {
         throw error;
      } catch (Throwable thrown) {
         // sneakyThrow lets a checked exception escape without a throws clause.
         throw sneakyThrow(thrown);
      }
   }

   ErrorRethrower() {
      super(1);
   }

   public Object invoke(Object value) {
      this.invoke((Throwable)value);
      // Unreachable, since the typed invoke above always throws; it only satisfies the return
      // type.
      throw null;
   }

   // Throws a checked throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
