package com.torritro.folderfan;

import android.content.Context;

public final class ProvidePermissionCheckFactory implements g.b.c_2<k.z.c.a<Boolean>> {
    private final j.a.a<Context> contextProvider;

    public ProvidePermissionCheckFactory(j.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvidePermissionCheckFactory create(j.a.a<Context> contextProvider) {
        return new ProvidePermissionCheckFactory(contextProvider);
    }

    /**
     * Returns a checker rather than a result; the permission is read each time the checker is
     * invoked.
     */
    public static k.z.c.a<Boolean> proxyProvidePermissionCheck(Context context) {
        k.z.c.a<Boolean> permissionCheck = AppProviders.providePermissionCheck(context);
        g.b.f_2.a(permissionCheck, "Cannot return null from a non-@Nullable @Provides method");
        return permissionCheck;
    }

    @Override
    public k.z.c.a<Boolean> get() {
        return proxyProvidePermissionCheck(this.contextProvider.get());
    }
}
