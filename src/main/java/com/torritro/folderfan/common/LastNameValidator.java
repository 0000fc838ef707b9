package com.torritro.folderfan.common;

/**
 * Validation failure of the contest form: the last name field is empty. Shared singleton, like
 * EmptyResultException.
 */
public final class LastNameValidator extends Throwable {
   public static final LastNameValidator INSTANCE = new LastNameValidator();

   private LastNameValidator() {
   }
}
