/*
 * Right branch of the logo URL fold; returns the contest's logo URL as given, with no default.
 */
package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;

import kotlin.jvm.functions.Function1;

final class LogoUrlSelector implements Function1<ContestResponse, String> {
    public static final LogoUrlSelector INSTANCE = new LogoUrlSelector();

    public final String invoke(ContestResponse it) {
        return it.getLogoUrl();
    }
}
