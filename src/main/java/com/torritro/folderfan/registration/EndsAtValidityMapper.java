package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;
import com.torritro.folderfan.common.tracking.DateFormatter;

import kotlin.jvm.functions.Function1;
import org.funktionale.either.Either;

final class EndsAtValidityMapper implements Function1<ContestResponse, Either<? extends Throwable, ? extends String>> {
    final DateFormatter dateFormatter;

    /**
     * formatDateOrFail returns the wrapped result itself, so a formatting failure ends as an empty
     * message, just like a failed contest.
     */
    public final Either<Throwable, String> invoke(ContestResponse it) {
        return dateFormatter.formatDateOrFail(it.getEndsAt());
    }

    EndsAtValidityMapper(DateFormatter dateFormatter) {
        this.dateFormatter = dateFormatter;
    }
}
