package com.torritro.folderfan.common;

/**
 * Validation failure of the contest form: the e-mail address field is empty. Shared singleton, like
 * EmptyResultException.
 */
public final class EmailValidator extends Throwable {
   public static final EmailValidator INSTANCE = new EmailValidator();

   private EmailValidator() {
   }
}
