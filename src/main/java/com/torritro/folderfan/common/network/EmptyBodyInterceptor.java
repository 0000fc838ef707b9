/*
 * OkHttp interceptor that lets the request run first and only then looks at the response code and
 * headers to decide whether to swap in a synthetic response.
 */
package com.torritro.folderfan.common.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Turns a 204 response that lacks the {@link JsonContentType} header into a 200 response whose
 * body is an empty JSON object.
 */
public final class EmptyBodyInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Response originalResponse = chain.proceed(chain.request());
    Response emptyResponse;
    // Both conditions must hold; a 204 that carries the header, or any other status code, is
    // returned unchanged.
    if (originalResponse.code() == 204
        && originalResponse.header(JsonContentType.Companion.getValue()) == null) {
      // The replacement copies only the request and protocol from the original, so the original
      // headers are not carried over.
      Response.Builder builder = new Response.Builder();
      builder.request(originalResponse.request());
      builder.protocol(originalResponse.protocol());
      builder.code(200);
      builder.message("");
      MediaType mediaType = MediaType.parse(JsonContentType.Companion.getValue());
      JSONObject emptyJson = new JSONObject();
      String json = emptyJson.toString();
      // The body is the text {} from an empty JSONObject, so a JSON converter downstream gets an
      // object to parse instead of no content.
      builder.body(ResponseBody.create(mediaType, json));
      emptyResponse = builder.build();
    } else {
      emptyResponse = originalResponse;
    }

    return emptyResponse;
  }
}
