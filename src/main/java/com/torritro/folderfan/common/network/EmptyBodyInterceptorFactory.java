/*
 * Dagger factory whose single shared instance, returned by create, builds a new
 * EmptyBodyInterceptor on each get.
 */
package com.torritro.folderfan.common.network;

import dagger.internal.Factory;

public final class EmptyBodyInterceptorFactory implements Factory<EmptyBodyInterceptor> {
  private static final EmptyBodyInterceptorFactory INSTANCE = new EmptyBodyInterceptorFactory();

  @Override
  public EmptyBodyInterceptor get() {
    return new EmptyBodyInterceptor();
  }

  public static EmptyBodyInterceptorFactory create() {
    return INSTANCE;
  }

}
