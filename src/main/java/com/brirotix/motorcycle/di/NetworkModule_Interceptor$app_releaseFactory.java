/*
 * Supplies an HttpLoggingInterceptor from NetworkModule's singleton. Because it has no inputs, the
 * factory itself is one shared instance, which create() returns.
 */
package com.brirotix.motorcycle.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_Interceptor$app_releaseFactory implements Factory<HttpLoggingInterceptor> {
  @Override
  public HttpLoggingInterceptor get() {
    return interceptor$app_release();
  }

  public static NetworkModule_Interceptor$app_releaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpLoggingInterceptor interceptor$app_release() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.interceptor$app_release());
  }

  /**
   * The nested holder delays creating INSTANCE until create() first touches it, and JVM class
   * initialisation makes that happen exactly once.
   */
  public static final class InstanceHolder {
    static final NetworkModule_Interceptor$app_releaseFactory INSTANCE = new NetworkModule_Interceptor$app_releaseFactory();

    private InstanceHolder() {}
  }
}
