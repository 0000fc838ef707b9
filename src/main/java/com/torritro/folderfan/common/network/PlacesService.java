package com.torritro.folderfan.common.network;

import com.torritro.folderfan.common.tracking.LanguageResolver;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the places and geocoding host for answers in the content language: adds "language" to
 * every request, like ApiKeyInterceptor adds the key.
 */
public final class PlacesService implements Interceptor {
    private final LanguageResolver languageResolver;

    public PlacesService(LanguageResolver languageResolver) {
        this.languageResolver = languageResolver;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url().newBuilder().addQueryParameter("language", languageResolver.getLanguage()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
