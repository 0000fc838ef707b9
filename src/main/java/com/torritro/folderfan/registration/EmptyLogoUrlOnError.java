/*
 * Error branch of the logo URL fold; any failure, including a non-live contest, gives an empty
 * URL.
 */
package com.torritro.folderfan.registration;

import kotlin.jvm.functions.Function1;

final class EmptyLogoUrlOnError implements Function1<Throwable, String> {
    public static final EmptyLogoUrlOnError INSTANCE = new EmptyLogoUrlOnError();

    public final String invoke(Throwable it) {
        return "";
    }
}
