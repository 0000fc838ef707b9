package com.torritro.folderfan.injection;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;

import com.torritro.folderfan.DaggerAppComponent;
import com.torritro.folderfan.FfApplicationComponent;
import com.torritro.folderfan.common.network.AppModule;

import k.t;
import k.z.d.j_2;

/**
 * Holds the injectors for Android components. Companion.get hands out one shared instance per
 * process, and the constructor fills the fields through the built component.
 */
public final class AppInjector implements g.a.d.a {
    private static AppInjector instance;
    public static final AppInjector.Companion Companion = new AppInjector.Companion();

    public g.a.b<Activity> activityInjector;

    public g.a.b<BroadcastReceiver> broadcastReceiverInjector;

    public g.a.b<Fragment> fragmentInjector;

    public g.a.b<androidx.fragment.app.Fragment> supportFragmentInjector;

    public g.a.b<Service> serviceInjector;

    public g.a.b<ContentProvider> contentProviderInjector;

    /**
     * Never returns null, because the unset branch throws instead. getServiceInjector and
     * getActivityInjector follow the same rule.
     */
    @Override
    public g.a.a<androidx.fragment.app.Fragment> b() {
        g.a.b<androidx.fragment.app.Fragment> supportFragmentInjector = this.supportFragmentInjector;
        if (supportFragmentInjector != null) {
            return supportFragmentInjector;
        } else {
            j_2.d("supportFragmentInjector");
            throw null;
        }
    }

    public final g.a.b<Service> getServiceInjector() {
        g.a.b<Service> serviceInjector = this.serviceInjector;
        if (serviceInjector == null) {
            j_2.d("serviceInjector");
            throw null;
        } else {
            return serviceInjector;
        }
    }

    public final g.a.b<Activity> getActivityInjector() {
        g.a.b<Activity> activityInjector = this.activityInjector;
        if (activityInjector == null) {
            j_2.d("activityInjector");
            throw null;
        } else {
            return activityInjector;
        }
    }

    /**
     * Each call builds a new component, so construct this only through Companion.get to keep a
     * single instance.
     */
    public AppInjector(Context applicationContext) {
        FfApplicationComponent.Builder builder = DaggerAppComponent.builder();
        builder.setAppModule(AppModule.updateProcessor);
        builder.setContext(applicationContext);
        FfApplicationComponent component = builder.build();
        component.injectMembers(this);
    }


    static {
        // The lock exists before any call to Companion.get can use it.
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


    public static final class Companion {
        /**
         * The first null check skips locking once an instance is stored. The second check, inside
         * the lock, stops two threads that both saw null from building two instances.
         */
        public final AppInjector get(Context applicationContext) {
            j_2.b(applicationContext, "applicationContext");
            if (AppInjector.getInstance() == null) {
                synchronized (AppInjector.getLock()) {

                    if (AppInjector.getInstance() == null) {
                        AppInjector.setInstance(new AppInjector(applicationContext));
                    }

                    t unit = t.a;
                }
            }

            // Read again after the lock. The null branch throws rather than returning null.
            AppInjector injector = AppInjector.getInstance();
            if (injector == null) {
                j_2.a();
                throw null;
            } else {
                return injector;
            }
        }


        private Companion() {
        }
    }
}
