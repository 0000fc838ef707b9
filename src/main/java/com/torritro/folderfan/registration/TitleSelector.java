/*
 * Picks the title from a contest; it is applied only on the right branch of the shared contest
 * stream.
 */
package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;

import kotlin.jvm.functions.Function1;

final class TitleSelector implements Function1<ContestResponse, String> {
    public static final TitleSelector INSTANCE = new TitleSelector();

    public final String invoke(ContestResponse it) {
        return it.getTitle();
    }
}
