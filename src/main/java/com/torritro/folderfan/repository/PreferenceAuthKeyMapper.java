/*
 * Stateless mapper used by AuthRepository.observeLoggedIn that turns an emitted SharedPreferences
 * object into whether "user-auth-key" holds a non-empty string. It applies the same test as
 * AuthRepository.isLoggedIn.
 */
package com.torritro.folderfan.repository;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

final class PreferenceAuthKeyMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final PreferenceAuthKeyMapper INSTANCE = new PreferenceAuthKeyMapper<>();

    public final boolean hasAuthKey(SharedPreferences prefs) {
        Intrinsics.checkParameterIsNotNull(prefs, "prefs");
        CharSequence authKey = prefs.getString("user-auth-key", "");
        return authKey != null && authKey.length() > 0;
    }

    @Override
    public Object apply(Object t) {
        // The input is cast without a check, so any item that is not SharedPreferences throws
        // ClassCastException.
        return hasAuthKey((SharedPreferences) t);
    }

    PreferenceAuthKeyMapper() {
    }


}
