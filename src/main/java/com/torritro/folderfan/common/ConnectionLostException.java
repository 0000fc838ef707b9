/*
 * Single shared error for a lost connection, whose stack trace is captured once, at class
 * initialization.
 */
package com.torritro.folderfan.common;

public final class ConnectionLostException extends Throwable {
   public static final ConnectionLostException INSTANCE = new ConnectionLostException();

   private ConnectionLostException() {
   }
}
