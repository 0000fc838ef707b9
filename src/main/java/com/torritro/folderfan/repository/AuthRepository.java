/*
 * Reports and publishes whether the user is logged in, based only on whether the "user-auth-key"
 * preference is non-empty. isLoggedIn answers once. observeLoggedIn builds a stream that re-reads
 * the preferences through PreferenceAuthKeyMapper and is tied to loggedInSubject, which logout
 * feeds. logout clears the preferences before it emits, so a re-read already finds no key.
 */
package com.torritro.folderfan.repository;

import android.content.SharedPreferences;

import com.torritro.folderfan.api.AuthApi;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.RefreshTransformers;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.tracking.LanguageResolver;

import io.reactivex.Flowable;

import kotlin.jvm.internal.Intrinsics;

public final class AuthRepository {
    private final SharedPreferences prefs;
    private final SchedulerProvider schedulerProvider;
    /**
     * A PublishProcessor, so subscribers receive only the values emitted after they subscribe.
     */
    private final io.reactivex.processors.FlowableProcessor<Boolean> loggedInSubject;

    public final boolean isLoggedIn() {
        CharSequence authKey = this.prefs.getString("user-auth-key", "");
        // A missing key falls back to the default, so an absent key and an empty key both count as
        // logged out.
        return authKey != null && authKey.length() > 0;
    }

    public final Flowable<Boolean> observeLoggedIn() {
        // Emits the preferences object and moves it to the main-thread scheduler. It then goes
        // through refreshOn with loggedInSubject and FalseProvider, and is mapped to the key test.
        // The result is a Boolean stream.
        Flowable preferenceObserving = Flowable.just(this.prefs).observeOn(this.schedulerProvider.mainThreadScheduler()).compose(RefreshTransformers.INSTANCE.refreshOn(loggedInSubject, FalseProvider.INSTANCE)).map(PreferenceAuthKeyMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(preferenceObserving, "Flowable.just(preference\u2026() ?: false\n            }");
        return EitherRxKt.flowableBehaviorRefCount(preferenceObserving);
    }

    public final void logout() {
        // Clears every stored preference, not just the auth key. apply updates the in-memory
        // values at once, so observers that re-read after onNext already see no key.
        this.prefs.edit().clear().apply();
        loggedInSubject.onNext(false);
    }

    public AuthRepository(AuthApi api, SharedPreferences preferences, LanguageResolver languageHelper, SchedulerProvider provider) {
        Intrinsics.checkParameterIsNotNull(api, "api");
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        Intrinsics.checkParameterIsNotNull(languageHelper, "languageHelper");
        Intrinsics.checkParameterIsNotNull(provider, "provider");
        this.prefs = preferences;
        this.schedulerProvider = provider;
        io.reactivex.processors.PublishProcessor<Boolean> processor = io.reactivex.processors.PublishProcessor.create();
        Intrinsics.checkExpressionValueIsNotNull(processor, "PublishProcessor.create()");
        this.loggedInSubject = processor;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
