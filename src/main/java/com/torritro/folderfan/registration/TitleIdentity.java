/*
 * Right branch of the title fold; the contest title passes through unchanged.
 */
package com.torritro.folderfan.registration;

import kotlin.jvm.functions.Function1;

final class TitleIdentity implements Function1<String, String> {
    public static final TitleIdentity INSTANCE = new TitleIdentity();

    public final String invoke(String it) {
        return it;
    }
}
