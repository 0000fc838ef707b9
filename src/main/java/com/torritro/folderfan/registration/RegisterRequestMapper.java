package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestRegisterRequest;
import com.torritro.folderfan.repository.ContestRepository;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class RegisterRequestMapper implements Function1<ContestRegistration, Observable<n.b.a.a<? extends Throwable, ? extends Unit>>> {
    final ContestRepository contestRepository;

    /**
     * Called once per valid send click. Only the newsletter choice is sent; the conditions
     * checkbox is not part of the request.
     */
    public final Observable<n.b.a.a<? extends Throwable, ? extends Unit>> invoke(ContestRegistration it) {
        return (Observable) contestRepository.getRegisterFunction().invoke(new ContestRegisterRequest(it.getFirstName(), it.getLastName(),
                it.getEmail(), it.isNewsletterCheckbox(), null, null, 48, null));
    }

    RegisterRequestMapper(ContestRepository contestRepository) {
        this.contestRepository = contestRepository;
    }
}
