/*
 * Right branch of the description fold; the string passes through unchanged, even when it is null.
 */
package com.torritro.folderfan.registration;

import kotlin.jvm.functions.Function1;

final class IdentityStringSelector implements Function1<String, String> {
    public static final IdentityStringSelector INSTANCE = new IdentityStringSelector();

    public final String invoke(String it) {
        return it;
    }
}
