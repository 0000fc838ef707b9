/*
 * Error branch of the description fold; the error is ignored and empty text is shown.
 */
package com.torritro.folderfan.registration;

import kotlin.jvm.functions.Function1;

final class EmptyStringOnError implements Function1<Throwable, String> {
    public static final EmptyStringOnError INSTANCE = new EmptyStringOnError();

    public final String invoke(Throwable it) {
        return "";
    }
}
