/*
 * Shared single-instance error for an empty result; the private constructor prevents other
 * instances.
 */
package com.torritro.folderfan.common;

public final class EmptyResultException extends Throwable {
   public static final EmptyResultException INSTANCE = new EmptyResultException();

   private EmptyResultException() {
   }
}
