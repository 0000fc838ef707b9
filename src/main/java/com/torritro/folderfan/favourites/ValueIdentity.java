/*
 * Right branch of the fold in EitherBooleanMapper: returns the Boolean it gets, unchanged.
 */
package com.torritro.folderfan.favourites;

import kotlin.jvm.functions.Function1;

final class ValueIdentity implements Function1<Boolean, Boolean> {
    public static final ValueIdentity INSTANCE = new ValueIdentity();

    ValueIdentity() {
    }

    @Override
    public final Boolean invoke(Boolean it) {
        return it;
    }
}
