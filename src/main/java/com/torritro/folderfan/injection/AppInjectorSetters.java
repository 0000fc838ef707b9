package com.torritro.folderfan.injection;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

/**
 * Static setters that write each public injector field of an AppInjector. Nothing is checked, so
 * storing null makes the matching null-checking getter throw on its next call.
 */
public final class AppInjectorSetters {
    public static void setActivityInjector(AppInjector appInjector, g.a.b<Activity> injector) {
        appInjector.activityInjector = injector;
    }

    public static void setBroadcastReceiverInjector(AppInjector appInjector, g.a.b<BroadcastReceiver> injector) {
        appInjector.broadcastReceiverInjector = injector;
    }

    public static void setContentProviderInjector(AppInjector appInjector, g.a.b<ContentProvider> injector) {
        appInjector.contentProviderInjector = injector;
    }

    public static void setFragmentInjector(AppInjector appInjector, g.a.b<Fragment> injector) {
        appInjector.fragmentInjector = injector;
    }

    public static void setServiceInjector(AppInjector appInjector, g.a.b<Service> injector) {
        appInjector.serviceInjector = injector;
    }

    public static void setSupportFragmentInjector(AppInjector appInjector, g.a.b<androidx.fragment.app.Fragment> injector) {
        appInjector.supportFragmentInjector = injector;
    }
}
