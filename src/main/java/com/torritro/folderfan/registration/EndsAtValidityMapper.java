package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;
import com.torritro.folderfan.common.tracking.DateFormatter;

import kotlin.jvm.functions.Function1;

final class EndsAtValidityMapper implements Function1<ContestResponse, n.b.a.a<? extends Throwable, ? extends String>> {
    final DateFormatter dateFormatter;

    /**
     * formatEndDate returns the wrapped result itself, so a formatting failure ends as an empty
     * message, just like a failed contest.
     */
    public final n.b.a.a<Throwable, String> invoke(ContestResponse it) {
        return dateFormatter.formatEndDate(it.getEndsAt());
    }

    EndsAtValidityMapper(DateFormatter dateFormatter) {
        this.dateFormatter = dateFormatter;
    }
}
