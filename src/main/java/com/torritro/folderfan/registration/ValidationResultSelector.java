package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;

final class ValidationResultSelector<T, R> implements Function<ContestRegistration, n.b.a.a<Throwable, ContestRegistration>> {
    public static final ValidationResultSelector INSTANCE = new ValidationResultSelector();

    /**
     * Validation lives in ContestRegistration.validate() and runs once per send click.
     */
    public final n.b.a.a<Throwable, ContestRegistration> apply(ContestRegistration it) {
        return it.validate();
    }
}
