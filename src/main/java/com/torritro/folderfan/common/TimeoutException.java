/*
 * Shared single-instance timeout error that extends Throwable directly, not
 * java.util.concurrent.TimeoutException.
 */
package com.torritro.folderfan.common;

public final class TimeoutException extends Throwable {
   public static final TimeoutException INSTANCE = new TimeoutException();

   private TimeoutException() {
   }
}
