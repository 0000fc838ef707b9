/*
 * Reads a contest's description; it is applied only on the right branch of the shared contest
 * stream, before errors fold to empty text.
 */
package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;

import kotlin.jvm.functions.Function1;

final class DescriptionSelector implements Function1<ContestResponse, String> {
    public static final DescriptionSelector INSTANCE = new DescriptionSelector();

    public final String invoke(ContestResponse it) {
        return it.getDescription();
    }
}
