/*
 * OkHttp interceptor that rebuilds each outgoing request's URL with a key query parameter read
 * from Config and then sends the rewritten request down the chain.
 */
package com.torritro.folderfan.common.network;

import com.torritro.folderfan.api.Config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Puts the Places API key into the "key" query parameter of every request. */
public final class ApiKeyInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
    // addQueryParameter appends rather than replaces, so a URL that already carries key ends up
    // with two of them.
    urlBuilder.addQueryParameter("key", Config.INSTANCE.placesApiKey());
    HttpUrl url = urlBuilder.build();
    Request.Builder requestBuilder = chain.request().newBuilder();
    requestBuilder.url(url);
    Response response = chain.proceed(requestBuilder.build());
    return response;
  }

}
