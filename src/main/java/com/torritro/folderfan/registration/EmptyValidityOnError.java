/*
 * Error branch of the validity fold; a load failure or a date-formatting failure shows an empty
 * message.
 */
package com.torritro.folderfan.registration;

import kotlin.jvm.functions.Function1;

final class EmptyValidityOnError implements Function1<Throwable, String> {
    public static final EmptyValidityOnError INSTANCE = new EmptyValidityOnError();

    public final String invoke(Throwable it) {
        return "";
    }
}
