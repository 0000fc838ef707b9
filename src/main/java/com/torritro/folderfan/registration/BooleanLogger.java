package com.torritro.folderfan.registration;

import io.reactivex.functions.Consumer;

final class BooleanLogger<T> implements Consumer<Boolean> {
    public static final BooleanLogger INSTANCE = new BooleanLogger();

    /**
     * Prints every value of the send button's enabled state to standard output.
     */
    public final void accept(Boolean it) {
        System.out.println(it.booleanValue());
    }
}
