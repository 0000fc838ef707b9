/*
 * Dagger factory whose single shared instance, returned by create, builds a new ApiKeyInterceptor
 * on every get call.
 */
package com.torritro.folderfan.common.network;

import dagger.internal.Factory;

public final class ApiKeyInterceptorFactory implements Factory<ApiKeyInterceptor> {
  private static final ApiKeyInterceptorFactory INSTANCE = new ApiKeyInterceptorFactory();

  @Override
  public ApiKeyInterceptor get() {
    return new ApiKeyInterceptor();
  }

  public static ApiKeyInterceptorFactory create() {
    return INSTANCE;
  }

}
