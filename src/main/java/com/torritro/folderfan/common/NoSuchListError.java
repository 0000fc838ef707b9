package com.torritro.folderfan.common;

/**
 * The failure reported when a shopping list asked for by its position is not there (any more).
 */
public final class NoSuchListError extends Throwable {
    public static final NoSuchListError INSTANCE = new NoSuchListError();

    private NoSuchListError() {
        super("No such shopping list");
    }
}
