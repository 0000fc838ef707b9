/*
 * Error branch of the title fold; a failed or non-live contest shows an empty title.
 */
package com.torritro.folderfan.registration;

import kotlin.jvm.functions.Function1;

final class EmptyTitleOnError implements Function1<Throwable, String> {
    public static final EmptyTitleOnError INSTANCE = new EmptyTitleOnError();

    public final String invoke(Throwable it) {
        return "";
    }
}
