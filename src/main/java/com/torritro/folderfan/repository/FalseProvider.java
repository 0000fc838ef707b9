/*
 * Singleton zero-argument Kotlin function that always returns false.
 * AuthRepository.observeLoggedIn passes it to RefreshTransformers.refreshOn.
 */
package com.torritro.folderfan.repository;

final class FalseProvider extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function0<Boolean> {
    public static final FalseProvider INSTANCE = new FalseProvider();

    public final boolean defaultValue() {
        return false;
    }

    @Override
    public Boolean invoke() {
        return this.defaultValue();
    }

    FalseProvider() {
        // Arity 0 matches Function0.
        super(0);
    }
}
