package com.torritro.folderfan.repository;

/**
 * Supplies false, the fallback value handed to refreshOn in AuthRepository.observeLoggedIn.
 */
final class FalseProvider extends k.z.d.k_2 implements k.z.c.a<Boolean> {
    public static final FalseProvider INSTANCE = new FalseProvider();

    public final boolean defaultValue() {
        return false;
    }

    @Override
    public Boolean a() {
        return this.defaultValue();
    }

    FalseProvider() {
        super(0);
    }
}
