package com.torritro.folderfan.registration;

import com.torritro.folderfan.common.EmptyResultException;
import com.torritro.folderfan.common.FirstNameValidator;
import com.torritro.folderfan.common.LastNameValidator;

import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

/**
 * Value object for a contest sign-up. Equality and hash cover all five fields, so any change,
 * including the newsletter flag, makes a different value.
 */
public final class ContestRegistration {
    private final String firstName;
    private final String lastName;
    private final String email;
    private final boolean agreementCheckbox;
    private final boolean newsletterCheckbox;

    public ContestRegistration(String firstName, String lastName, String email, boolean agreementCheckbox, boolean newsletterCheckbox) {
        super();
        Intrinsics.checkParameterIsNotNull(firstName, "firstName");
        Intrinsics.checkParameterIsNotNull(lastName, "lastName");
        Intrinsics.checkParameterIsNotNull(email, "email");
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.agreementCheckbox = agreementCheckbox;
        this.newsletterCheckbox = newsletterCheckbox;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final boolean isNewsletterCheckbox() {
        return this.newsletterCheckbox;
    }

    public final Either<Throwable, ContestRegistration> validate() {
        // Checks run in this order, and only the first failing one is returned. For example, empty
        // first and last names yield only the FirstNameValidator case. Emptiness is a length test,
        // so names of just spaces pass. A malformed email and an unchecked agreement share one
        // result, and the newsletter flag never affects validity.
        return this.firstName.length() == 0 ? Either.Companion.left(FirstNameValidator.INSTANCE) :
                (this.lastName.length() == 0 ? Either.Companion.left(LastNameValidator.INSTANCE) :
                        (this.email.length() == 0 ? Either.Companion.left(com.torritro.folderfan.common.EmailValidator.INSTANCE) :
                                (!EmailValidator.isEmailValid(this.email) || !this.agreementCheckbox ?
                                        Either.Companion.left(EmptyResultException.INSTANCE) :
                                        Either.Companion.right(this))));
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof ContestRegistration
                && Intrinsics.areEqual(this.firstName, ((ContestRegistration)obj).firstName)
                && Intrinsics.areEqual(this.lastName, ((ContestRegistration)obj).lastName)
                && Intrinsics.areEqual(this.email, ((ContestRegistration)obj).email)
                && this.agreementCheckbox == ((ContestRegistration)obj).agreementCheckbox
                && this.newsletterCheckbox == ((ContestRegistration)obj).newsletterCheckbox;
    }

    public int hashCode() {
        String firstName = this.firstName;
        int result = (firstName != null ? firstName.hashCode() : 0) * 31;
        String lastName = this.lastName;
        result = (result + (lastName != null ? lastName.hashCode() : 0)) * 31;
        String email = this.email;
        result = (result + (email != null ? email.hashCode() : 0)) * 31;
        // Booleans count as 1 or 0 before the next multiply, so agreement true and newsletter
        // false add 1 × 31 = 31 to the sum.
        result = (result + (this.agreementCheckbox ? 1 : 0)) * 31;
        return result + (this.newsletterCheckbox ? 1 : 0);
    }

    public String toString() {
        return "ContestRegistration(firstName=" + this.firstName + ", lastName=" + this.lastName + ", email=" + this.email + ", agreementCheckbox=" + this.agreementCheckbox + ", newsletterCheckbox=" + this.newsletterCheckbox + ")";
    }
}
