package com.torritro.folderfan.common;

/**
 * Validation failure of the contest form: the first name field is empty. Shared singleton, like
 * EmptyResultException.
 */
public final class FirstNameValidator extends Throwable {
   public static final FirstNameValidator INSTANCE = new FirstNameValidator();

   private FirstNameValidator() {
   }
}
