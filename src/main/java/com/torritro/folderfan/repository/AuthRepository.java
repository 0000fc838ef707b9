package com.torritro.folderfan.repository;

import android.content.SharedPreferences;

import com.torritro.folderfan.api.AuthApi;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.RefreshTransformers;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.tracking.LanguageResolver;

import io.reactivex.Flowable;

import k.z.d.j_2;

public final class AuthRepository {
    private final SharedPreferences prefs;
    private final SchedulerProvider schedulerProvider;
    private final io.reactivex.j0.b<Boolean> loggedInSubject;

    /**
     * Logged in means user-auth-key holds a non-empty string. A missing key reads as "" and counts
     * as logged out.
     */
    public final boolean isLoggedIn() {
        CharSequence authKey = this.prefs.getString("user-auth-key", "");
        return authKey != null && authKey.length() > 0;
    }

    /**
     * The value comes from PreferenceAuthKeyMapper, so it follows the same rule as isLoggedIn.
     * loggedInSubject and FalseProvider are passed to refreshOn.
     */
    public final Flowable<Boolean> observeLoggedIn() {
        Flowable preferenceObserving = Flowable.just(this.prefs).a(this.schedulerProvider.mainThreadScheduler()).a(RefreshTransformers.INSTANCE.refreshOn(loggedInSubject, FalseProvider.INSTANCE)).map(PreferenceAuthKeyMapper.INSTANCE);
        j_2.a(preferenceObserving, "Flowable.just(preference\u2026() ?: false\n            }");
        return EitherRxKt.flowableBehaviorRefCount(preferenceObserving);
    }

    /**
     * clear() removes every preference in this file, not just the auth key. apply() updates memory
     * at once, so a read triggered by the emitted false already sees the key gone.
     */
    public final void logout() {
        this.prefs.edit().clear().apply();
        loggedInSubject.onNext(false);
    }

    public AuthRepository(AuthApi api, SharedPreferences preferences, LanguageResolver languageHelper, SchedulerProvider provider) {
        j_2.b(api, "api");
        j_2.b(preferences, "preferences");
        j_2.b(languageHelper, "languageHelper");
        j_2.b(provider, "provider");
        this.prefs = preferences;
        this.schedulerProvider = provider;
        io.reactivex.j0.c_2<Boolean> processor = io.reactivex.j0.c_2.r();
        j_2.a(processor, "PublishProcessor.create()");
        this.loggedInSubject = processor;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
