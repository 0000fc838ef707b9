/*
 * Shared single-instance error for a cancelled refresh; the private constructor prevents other
 * instances.
 */
package com.torritro.folderfan.common;

public final class RefreshCancelledException extends Throwable {
   public static final RefreshCancelledException INSTANCE = new RefreshCancelledException();

   private RefreshCancelledException() {
   }
}
