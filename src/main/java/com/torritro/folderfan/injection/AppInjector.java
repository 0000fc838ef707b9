/*
 * Holds one process-wide set of Dagger dispatching injectors, one for each Android component type.
 * Companion.get creates that single instance lazily under a shared lock. The constructor builds
 * the application component with the given context and has it inject the fields of the new object.
 * androidInjector and the two getters read those fields and throw if injection left one null. The
 * static setInstance, getInstance and getLock calls expose the shared state that Companion.get
 * depends on.
 */
package com.torritro.folderfan.injection;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;

import com.torritro.folderfan.DaggerFfApplicationComponent;
import com.torritro.folderfan.FfApplicationComponent;
import com.torritro.folderfan.common.network.AppModule;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import javax.inject.Inject;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AppInjector implements HasAndroidInjector {
    private static AppInjector instance;
    public static final AppInjector.Companion Companion = new AppInjector.Companion();

    @Inject
    public DispatchingAndroidInjector<Activity> activityInjector;

    @Inject
    public DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector;

    @Inject
    public DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Inject
    public DispatchingAndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector;

    @Inject
    public DispatchingAndroidInjector<Service> serviceInjector;

    @Inject
    public DispatchingAndroidInjector<ContentProvider> contentProviderInjector;

    @Override
    public AndroidInjector androidInjector() {
        DispatchingAndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector = this.supportFragmentInjector;
        if (supportFragmentInjector != null) {
            return supportFragmentInjector;
        } else {
            // Works like a Kotlin lateinit field: an unset injector throws instead of returning
            // null.
            Intrinsics.throwUninitializedPropertyAccessException("supportFragmentInjector");
            throw null;
        }
    }

    public final DispatchingAndroidInjector<Service> getServiceInjector() {
        DispatchingAndroidInjector<Service> serviceInjector = this.serviceInjector;
        if (serviceInjector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serviceInjector");
            throw null;
        } else {
            return serviceInjector;
        }
    }

    public final DispatchingAndroidInjector<Activity> getActivityInjector() {
        DispatchingAndroidInjector<Activity> activityInjector = this.activityInjector;
        if (activityInjector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityInjector");
            throw null;
        } else {
            return activityInjector;
        }
    }

    /**
     * The fields stay null until component.inject returns, so no getter may run on a half-built
     * instance.
     */
    public AppInjector(Context applicationContext) {
        FfApplicationComponent.Builder builder = DaggerFfApplicationComponent.builder();
        // The builder receives the app module and the context before build, and component.inject
        // needs the built component.
        builder.setAppModule(AppModule.updateProcessor);
        builder.setContext(applicationContext);
        FfApplicationComponent component = builder.build();
        component.inject(this);
    }


    static {
        // The static block creates lock as soon as the class loads, so it exists before any
        // Companion.get call synchronises on it.
        lock = new Object();
    }

    public static final void setInstance(AppInjector appInjector) {
        instance = appInjector;
    }

    public static final AppInjector getInstance() {
        return instance;
    }

    private static Object lock;

    public static final Object getLock() {
        return lock;
    }


    /** Companion.get, as Kotlin callers name it. */
    public static AppInjector get(Context applicationContext) {
        return Companion.get(applicationContext);
    }

    public static final class Companion {
        /**
         * Builds the instance from the first context passed in. Later calls return that same
         * instance and ignore their argument.
         */
        public final AppInjector get(Context applicationContext) {
            Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
            // The outer check skips locking once the instance exists. The inner check stops a
            // thread that waited on the lock from building a second instance.
            if (AppInjector.getInstance() == null) {
                synchronized (AppInjector.getLock()) {

                    if (AppInjector.getInstance() == null) {
                        AppInjector.setInstance(new AppInjector(applicationContext));
                    }

                    Unit unit = Unit.INSTANCE;
                }
            }

            AppInjector injector = AppInjector.getInstance();
            // Throws a NullPointerException only if the shared instance was cleared through
            // setInstance(null) after the block above.
            if (injector == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                return injector;
            }
        }


        private Companion() {
        }
    }
}
