/*
 * Dagger factory supplying a Function0<Boolean> location-permission check, built from the Context
 * provider on every get(). The permission is read only when the function is invoked.
 */
package com.torritro.folderfan;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlin.jvm.functions.Function0;

public final class ProvidePermissionCheckFactory implements Factory<Function0<Boolean>> {
    private final Provider<Context> contextProvider;

    public ProvidePermissionCheckFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvidePermissionCheckFactory create(Provider<Context> contextProvider) {
        return new ProvidePermissionCheckFactory(contextProvider);
    }

    /**
     * Rejects a null function with NullPointerException before returning it.
     */
    public static Function0<Boolean> proxyProvidePermissionCheck(Context context) {
        Function0<Boolean> permissionCheck = AppProviders.providePermissionCheck(context);
        Preconditions.checkNotNull(permissionCheck, "Cannot return null from a non-@Nullable @Provides method");
        return permissionCheck;
    }

    @Override
    public Function0<Boolean> get() {
        return proxyProvidePermissionCheck(this.contextProvider.get());
    }
}
