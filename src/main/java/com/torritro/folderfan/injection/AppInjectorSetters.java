/*
 * Static helpers that assign each dispatching injector field of an AppInjector from outside the
 * class. There is one setter for each of the six @Inject fields, matched by type.
 */
package com.torritro.folderfan.injection;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import dagger.android.DispatchingAndroidInjector;

public final class AppInjectorSetters {
    /**
     * Nothing is checked on the way in. Passing null for the activity, service or support-fragment
     * injector makes the matching AppInjector accessor throw on its next call.
     */
    public static void setActivityInjector(AppInjector appInjector, DispatchingAndroidInjector<Activity> injector) {
        appInjector.activityInjector = injector;
    }

    public static void setBroadcastReceiverInjector(AppInjector appInjector, DispatchingAndroidInjector<BroadcastReceiver> injector) {
        appInjector.broadcastReceiverInjector = injector;
    }

    public static void setContentProviderInjector(AppInjector appInjector, DispatchingAndroidInjector<ContentProvider> injector) {
        appInjector.contentProviderInjector = injector;
    }

    public static void setFragmentInjector(AppInjector appInjector, DispatchingAndroidInjector<Fragment> injector) {
        appInjector.fragmentInjector = injector;
    }

    public static void setServiceInjector(AppInjector appInjector, DispatchingAndroidInjector<Service> injector) {
        appInjector.serviceInjector = injector;
    }

    /**
     * This field is the one androidInjector returns, so replacing it changes what every
     * HasAndroidInjector lookup receives.
     */
    public static void setSupportFragmentInjector(AppInjector appInjector, DispatchingAndroidInjector<androidx.fragment.app.Fragment> injector) {
        appInjector.supportFragmentInjector = injector;
    }
}
