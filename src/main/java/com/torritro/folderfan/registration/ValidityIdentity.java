/*
 * Right branch of the validity fold; a formatted end date passes through unchanged.
 */
package com.torritro.folderfan.registration;

import kotlin.jvm.functions.Function1;

final class ValidityIdentity implements Function1<String, String> {
    public static final ValidityIdentity INSTANCE = new ValidityIdentity();

    public final String invoke(String it) {
        return it;
    }
}
