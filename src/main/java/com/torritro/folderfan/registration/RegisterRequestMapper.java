/*
 * Sends one validated registration through the repository's register function and returns its
 * result stream.
 */
package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestRegisterRequest;
import com.torritro.folderfan.repository.ContestRepository;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.funktionale.either.Either;

final class RegisterRequestMapper implements Function1<ContestRegistration, Observable<Either<? extends Throwable, ? extends Unit>>> {
    final ContestRepository contestRepository;

    public final Observable<Either<? extends Throwable, ? extends Unit>> invoke(ContestRegistration it) {
        // Only the names, the email and the newsletter flag go into the request; the conditions
        // flag is not sent, and the last two fields are passed as empty strings.
        return (Observable) contestRepository.getRegisterFunction().invoke(new ContestRegisterRequest(it.getFirstName(), it.getLastName(),
                it.getEmail(), it.isNewsletterCheckbox(), "", ""));
    }

    RegisterRequestMapper(ContestRepository contestRepository) {
        this.contestRepository = contestRepository;
    }
}
